/*
 * A compound LinearLayout that lets the user pick entries from a data set by typing a filter,
 * showing matches in one RecyclerView and chosen entries in another. setData must be called first:
 * it builds both adapters and the suggestion list, and filtering does nothing while that list is
 * null. Typing, clicking and focusing the field feed updateSuggestions, which rebuilds the
 * suggestions from wholeList by a case-insensitive substring match. Picking a suggestion moves the
 * entry from wholeList to insertedList, and removing one moves it back. Optional listeners report
 * suggestion updates, removals, filter text and focus changes.
 */
package br.com.syraria.takuno.maci;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.syraria.takuno.maci.adapter.SelectedListAdapter;
import br.com.syraria.takuno.maci.adapter.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultipleAutoCompleteInput extends LinearLayout {

    private SuggestionAdapter adapterSuggestion;
    private SelectedListAdapter adapterList;
    private MaciCustomParams customParams;

    protected TextInputLayout inputFilter;
    protected TextInputEditText editFilter;
    protected RecyclerView recyclerSuggestions;
    protected RecyclerView recyclerList;
    protected TextView textTitleSelected;
    protected ViewGroup transitionsContainer;

    /**
     * Holds the caller's list passed to setData itself, not a copy, so picks and removals change
     * that list too.
     */
    private List<InputEntry> wholeList;
    /**
     * Null until setData; after that one instance is cleared and refilled on each filter and
     * shared with the suggestion adapter and listener.
     */
    private List<InputEntry> suggestionList;
    /**
     * Entries chosen so far; replaced by an empty list on every setData call.
     */
    private List<InputEntry> insertedList;

    private Context context;
    private AttributeSet attrs;
    private SuggestionUpdateListener suggestionUpdateListener;
    private ItemRemoveListener itemRemoveListener;
    private FilterChangeListener filterChangeListener;
    private FilterFocusListener filterFocusListener;


    // When set, the next text change does not refresh the suggestions
    private boolean selecting;

    /**
     * Every constructor ends in initViews, so the child views and custom parameters exist before
     * any public method runs.
     */
    public MultipleAutoCompleteInput(Context context) {
        super(context);
        initViews(context, null);
    }

    public MultipleAutoCompleteInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MultipleAutoCompleteInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MultipleAutoCompleteInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * The layout is inflated with this view as root, so its children attach directly and
     * findViewById can resolve them here.
     */
    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.multiple_autocomplete_input, this);
        inputFilter = (TextInputLayout) view.findViewById(R.id.input_filter_multipleInput);
        editFilter = (TextInputEditText) view.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = (RecyclerView) view.findViewById(R.id.recycler_suggestions_multipleInput);
        textTitleSelected = (TextView) view.findViewById(R.id.title_selected);
        recyclerList = (RecyclerView) view.findViewById(R.id.recycler_inserted_multipleInput);
        transitionsContainer = (ViewGroup) view.findViewById(R.id.transitions_container);

        setEditListeners();

        textTitleSelected.setVisibility(GONE);

        // The TypedArray is recycled only after MaciCustomParams has read from it and the values
        // have been applied.
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput);
        customParams = new MaciCustomParams(context, typed);
        applyCustomAttrs(customParams);
        typed.recycle();
    }

    /**
     * Binds to whatever editFilter currently is; setInputFilter calls it again for a replacement
     * field.
     */
    private void setEditListeners() {
        // Reopens the suggestions when the field already has focus but a pick has hidden them,
        // since no focus change fires then.
        editFilter.setOnClickListener(view -> {
            if (recyclerSuggestions.getVisibility() == GONE) {
                updateSuggestions();
            }
        });

        // The else branch runs on focus loss and also on focus gain while suggestions are showing.
        // Clearing the text fires afterTextChanged, which makes the list visible with no matches,
        // and the next line then hides it.
        editFilter.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && recyclerSuggestions.getVisibility() == GONE) {
                updateSuggestions();
            } else {
                editFilter.setText("");
                recyclerSuggestions.setVisibility(View.GONE);
            }
            if (filterFocusListener != null) {
                filterFocusListener.onFilterFocusChanged(hasFocus);
            }
        });

        editFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every edit refilters, removes any compound drawables from the field and reports the
            // full new text.
            @Override
            public void afterTextChanged(Editable editable) {
                // A skipped change still clears the flag below, so once set it suppresses exactly
                // one later text change.
                if (!selecting) {
                    updateSuggestions();
                    editFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (filterChangeListener != null) {
                        filterChangeListener.onFilterChanged(editFilter.getText().toString());
                    }
                }
                selecting = false;
            }
        });
    }

    private void applyCustomAttrs(MaciCustomParams params) {
        inputFilter.setHint(params.getInputHint());

        // A drawable background, when given, takes precedence over the plain colour.
        if (params.getSuggestionBackground() != null) {
            recyclerSuggestions.setBackground(params.getSuggestionBackground());
        } else {
            recyclerSuggestions.setBackgroundColor(params.getSuggestionBackgroundColor());
        }

        if (params.getListBackground() != null) {
            recyclerList.setBackground(params.getListBackground());
        } else {
            recyclerList.setBackgroundColor(params.getListBackgroundColor());
        }

        textTitleSelected.setText(params.getListTitle());
        // The title size is applied as raw pixels, with no further scaling.
        textTitleSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.getTitleSize());
        textTitleSelected.setTextColor(params.getTitleColor());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bottom margin is multiplied by screen density: a value of 8 on a 2.0-density screen
        // gives a 16 px margin.
        final float density = context.getResources().getDisplayMetrics().density;
        lp.setMargins(0, 0, 0, (int) (params.getListMarginBottom() * density));
        recyclerList.setLayoutParams(lp);
    }

    /**
     * Calling this again drops all earlier selections, because both recyclers and insertedList are
     * rebuilt. The suggestion handler built first refers to adapterList and insertedList only when
     * clicked, by which time the next call has set them.
     */
    public void setData(List<InputEntry> inputEntryList) {
        wholeList = inputEntryList;
        suggestionList = new ArrayList<>();
        setupSuggestionRecycler();
        setupInsertedRecycler();
        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * The list is made visible before the transition starts, so ChangeBounds animates that change
     * together with the new items on KitKat and later.
     */
    private void updateSuggestions() {
        recyclerSuggestions.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            makeTransition();
        }
        filterSuggestions();
        if (suggestionUpdateListener != null) {
            suggestionUpdateListener.onSuggestionsUpdated(suggestionList);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition() {
        final ChangeBounds transition = new ChangeBounds();
        transition.setDuration(customParams.getTransitionDuration().intValue());
        TransitionManager.beginDelayedTransition(transitionsContainer, transition);
    }

    /**
     * Reads the text through inputFilter, so it follows a field swapped in by setInputFilter.
     */
    private void filterSuggestions() {
        if (suggestionList != null) {
            String filterText = inputFilter.getEditText().getText().toString();
            suggestionList.clear();
            for (InputEntry suggestion : wholeList) {
                if (isFiltered(suggestion, filterText)) {
                    suggestionList.add(suggestion);
                }
            }
            adapterSuggestion.updateList(suggestionList);
        }
    }

    /**
     * Empty or null filters match nothing, so clearing the text empties the suggestions. Example:
     * filter "AN" matches value "Banana" because both sides are lowercased, and an entry whose
     * value is null never matches.
     */
    private boolean isFiltered(InputEntry data, String filter) {
        return filter != null && !filter.isEmpty()
                && data.getValue() != null
                && data.getValue().toLowerCase().contains(filter.toLowerCase());
    }

    /**
     * The remove handler appends the entry to the end of wholeList and hides the title and list
     * once no selection is left.
     */
    private void setupInsertedRecycler() {
        insertedList = new ArrayList<>();
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerList.setLayoutManager(mLayoutManager);
        adapterList = new SelectedListAdapter(context, insertedList, customParams.getListTextColor(),
                customParams.getListTextSize(), (view, data) -> {
            insertedList.remove(data);
            wholeList.add(data);
            adapterList.updateList(insertedList);
            textTitleSelected.setVisibility(insertedList.isEmpty() ? GONE : View.VISIBLE);
            recyclerList.setVisibility(insertedList.isEmpty() ? GONE : View.VISIBLE);

            if (itemRemoveListener != null) {
                itemRemoveListener.onItemRemoved(data);
            }

        });
        recyclerList.setAdapter(adapterList);
        // The count check stops extra dividers stacking up when setData is called more than once.
        if (recyclerList.getItemDecorationCount() == 0)
            recyclerList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerList.setVisibility(GONE);
    }

    /**
     * A pick hides the suggestions and moves the entry, but leaves the filter text and
     * suggestionList unchanged until the next refresh.
     */
    private void setupSuggestionRecycler() {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerSuggestions.setLayoutManager(mLayoutManager);
        adapterSuggestion = new SuggestionAdapter(context, suggestionList, recyclerSuggestions,
                customParams.getSuggestionHeight(), customParams.getSuggestionTextColor(),
                customParams.getSuggestionTextSize(), (view, data) -> {
            recyclerSuggestions.setVisibility(View.GONE);
            insertedList.add(data);
            wholeList.remove(data);
            adapterList.updateList(insertedList);
            textTitleSelected.setVisibility(insertedList.isEmpty() ? GONE : View.VISIBLE);
            recyclerList.setVisibility(insertedList.isEmpty() ? GONE : View.VISIBLE);
        });
        recyclerSuggestions.setAdapter(adapterSuggestion);
        if (recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public TextInputLayout getInputFilter() {
        return inputFilter;
    }

    /**
     * Swaps the field for a layout inflated from restId at the same child index. That layout's
     * root must be a TextInputLayout whose edit text is a TextInputEditText, or the casts fail.
     * With a null activity the old field is removed and nothing replaces it. A null hint becomes
     * an empty string.
     */
    public void setInputFilter(AppCompatActivity activity, final int restId) {
        ViewGroup parent = (ViewGroup) inputFilter.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(inputFilter);
            parent.removeView(inputFilter);

            if (activity != null) {
                TextInputLayout newInputFilter = (TextInputLayout) activity
                        .getLayoutInflater().inflate(restId, parent, false);
                parent.addView(newInputFilter, index);

                inputFilter = newInputFilter;
                if (inputFilter != null) {
                    editFilter = (TextInputEditText) inputFilter.getEditText();
                    setEditListeners();
                    if (customParams != null) {
                        newInputFilter.setHint(customParams.getInputHint() != null
                                ? customParams.getInputHint() : "");
                    }
                }
            }
        }
    }

    public SuggestionUpdateListener getSuggestionUpdateListener() {
        return suggestionUpdateListener;
    }

    public void setSuggestionUpdateListener(SuggestionUpdateListener suggestionUpdateListener) {
        this.suggestionUpdateListener = suggestionUpdateListener;
    }

    public ItemRemoveListener getItemRemoveListener() {
        return itemRemoveListener;
    }

    public void setItemRemoveListener(ItemRemoveListener itemRemoveListener) {
        this.itemRemoveListener = itemRemoveListener;
    }

    public FilterChangeListener getFilterChangeListener() {
        return filterChangeListener;
    }

    public void setFilterChangeListener(FilterChangeListener filterChangeListener) {
        this.filterChangeListener = filterChangeListener;
    }

    public FilterFocusListener getFilterFocusListener() {
        return filterFocusListener;
    }

    public void setFilterFocusListener(FilterFocusListener filterFocusListener) {
        this.filterFocusListener = filterFocusListener;
    }

    /**
     * Returns the live list, not a copy; it is null before setData.
     */
    public List<InputEntry> getSelected() {
        return insertedList;
    }

    /**
     * Receives the shared suggestion list, which is cleared and refilled on the next refresh, so
     * copy it to keep it.
     */
    public interface SuggestionUpdateListener {
        public void onSuggestionsUpdated(List<InputEntry> list);
    }

    /**
     * Called after the entry is back in wholeList and the selected list is redrawn.
     */
    public interface ItemRemoveListener {
        public void onItemRemoved(InputEntry inputEntry);
    }

    public interface FilterChangeListener {
        public void onFilterChanged(String filterText);
    }

    /**
     * Called on both gain and loss of focus, after the field's own handling has run.
     */
    public interface FilterFocusListener {
        public void onFilterFocusChanged(boolean hasFocus);
    }

}
