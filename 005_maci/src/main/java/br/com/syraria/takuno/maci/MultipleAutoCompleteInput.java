/*
 * A composite input that inflates a text field, a suggestion list, a title and a list of chosen
 * entries into this LinearLayout, and lets the user pick several entries from a list passed to
 * setData. Typing in the field, or focusing it, filters that list into the suggestion RecyclerView
 * by case-insensitive substring. Tapping a suggestion moves the entry from the whole list into the
 * chosen list, and tapping a chosen entry moves it back. Styling comes from MaciCustomParams,
 * which is read once while the views are built. setData must be called before any entry can be
 * shown or picked, because it creates both adapters and the chosen list.
 */
package br.com.syraria.takuno.maci;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.LayoutRes;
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

    /**
     * Styling read from XML attributes in initViews; the adapters, setInputFilter and
     * makeTransition all read from it later.
     */
    private MaciCustomParams customParams;

    /**
     * This is the caller's own list, stored by setData rather than copied, so picking and removing
     * entries adds to and removes from that same list.
     */
    private List<InputEntry> wholeList;
    /**
     * Rebuilt in place by filterSuggestions; it stays null until setData is called, so filtering
     * does nothing before then.
     */
    private List<InputEntry> suggestionList;
    /**
     * Entries the user has picked; each setData call replaces it with a new empty list.
     */
    private List<InputEntry> insertedList;

    private AttributeSet attrs;
    private Context context;

    private SuggestionAdapter adapterSuggestion;
    private SelectedListAdapter adapterList;

    protected TextInputLayout inputFilter;
    protected TextInputEditText editFilter;
    protected RecyclerView recyclerSuggestions;
    protected TextView textTitleSelected;
    protected RecyclerView recyclerList;
    protected ViewGroup transitionsContainer;

    private SuggestionUpdateListener suggestionUpdateListener;
    private ItemRemoveListener itemRemoveListener;
    private FilterChangeListener filterChangeListener;
    private FilterFocusListener filterFocusListener;

    /**
     * Every constructor hands off to initViews, so a view built from code gets the same children
     * and styling as one inflated from XML.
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
     * The edit listeners are attached before the attributes are read, and the title stays hidden
     * until the first entry is picked.
     */
    private void initViews(Context context, AttributeSet attrs) {

        this.context = context;
        this.attrs = attrs;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this layout, so mView is
        // this view and the lookups below search its new children.
        View mView = inflater.inflate(R.layout.multiple_autocomplete_input, this);

        inputFilter = mView.findViewById(R.id.input_filter_multipleInput);
        editFilter = mView.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = mView.findViewById(R.id.recycler_suggestions_multipleInput);
        textTitleSelected = mView.findViewById(R.id.title_selected);
        recyclerList = mView.findViewById(R.id.recycler_inserted_multipleInput);
        transitionsContainer = mView.findViewById(R.id.transitions_container);

        setEditListeners();

        textTitleSelected.setVisibility(GONE);

        // get custom attributes
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput);
        customParams = new MaciCustomParams(context, mTypedArray);
        applyCustomAttrs(customParams);
        // The array is recycled only after MaciCustomParams has copied every value out of it,
        // because a recycled TypedArray cannot be read.
        mTypedArray.recycle();
    }

    /**
     * Attaches the focus and text listeners to whichever editFilter is current; setInputFilter
     * calls this again for a replacement field.
     */
    private void setEditListeners() {

        editFilter.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus re-runs the filter so the suggestions match text already typed; losing
            // focus hides the list without clearing it.
            if (hasFocus) {
                updateSuggestions();
            } else {
                recyclerSuggestions.setVisibility(View.GONE);
            }
            if (filterFocusListener != null) {
                filterFocusListener.onFilterFocusChanged(hasFocus);
            }
        });

        editFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /* NOTHING TO DO HERE */
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /* NOTHING TO DO HERE */
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Refilters on every edit, then reports the text as it stands after the change; an
                // empty field yields an empty suggestion list.
                updateSuggestions();
                if (filterChangeListener != null) {
                    filterChangeListener.onFilterChanged(editFilter.getText().toString());
                }
            }
        });
    }

    /**
     * For both lists a background drawable takes precedence over the plain colour.
     */
    private void applyCustomAttrs(MaciCustomParams customs) {

        //input filter hint
        inputFilter.setHint(customs.getInputHint());

        //recycler suggestions background
        if (customs.getSuggestionBackground() != null) {
            recyclerSuggestions.setBackground(customs.getSuggestionBackground());
        } else {
            recyclerSuggestions.setBackgroundColor(customs.getSuggestionBackgroundColor());
        }

        //recycler inputted background
        if (customs.getListBackground() != null) {
            recyclerList.setBackground(customs.getListBackground());
        } else {
            recyclerList.setBackgroundColor(customs.getListBackgroundColor());
        }

        //title
        textTitleSelected.setText(customs.getListTitle());
        // TypedArray dimensions are already in pixels, which is why the unit is COMPLEX_UNIT_PX
        // rather than sp.
        textTitleSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, customs.getTitleSize());
        textTitleSelected.setTextColor(customs.getTitleColor());

        //recycler list bottom margin
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The margin is scaled by the display density and truncated to an int, so a value of 10.0
        // at density 1.5 gives a bottom margin of 15.
        float scale = context.getResources().getDisplayMetrics().density;
        int marginBottom = (int) (customs.getListMarginBottom() * scale);
        layoutParams.setMargins(0,0,0,marginBottom);
        recyclerList.setLayoutParams(layoutParams);
    }

    /**
     * Fresh adapters are built on every call, so earlier picks are dropped; the suggestions start
     * empty and fill only after the text changes or the field gains focus.
     */
    public void setData(List<InputEntry> inputEntryList) {
        wholeList = inputEntryList;
        suggestionList = new ArrayList<>();
        setupSuggestionRecycler();
        setupInsertedRecycler();
        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * Makes the list visible and starts the transition before the list changes size, so that
     * change is animated; the listener then receives the live suggestionList, not a copy.
     */
    private void updateSuggestions() {
        recyclerSuggestions.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            makeTransition();
        }
        filterSuggestions();
        if (suggestionUpdateListener != null) {
            suggestionUpdateListener.onSuggestionsUpdated(this.suggestionList);
        }
    }

    /**
     * ChangeBounds animates size and position changes of the views inside transitionsContainer
     * over the configured duration in milliseconds, starting from the layout captured before the
     * next pass.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition() {
        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(customParams.getTransitionDuration());
        TransitionManager.beginDelayedTransition(
                transitionsContainer,
                transition);
    }
    
    /**
     * Reads the text from inputFilter's own edit text, so after setInputFilter the replacement
     * field is used. For example, with entries "Apple" and "Grape" and the criteria "ap", both
     * match, because the value and the criteria are lowercased before the contains check.
     */
    private void filterSuggestions() {
        if (suggestionList != null) {

            String criteria = inputFilter.getEditText().getText().toString();
            suggestionList.clear();

            for (InputEntry item : wholeList) {
                if (isFiltered(item, criteria)) {
                    suggestionList.add(item);
                }
            }

            adapterSuggestion.updateList(suggestionList);
        }
    }

    /**
     * Returns true only when the criteria is non-empty and the value is non-null and contains it,
     * ignoring case; an empty criteria matches nothing rather than everything.
     */
    private boolean isFiltered(InputEntry filterItem, String criteria) {

        //validate criteria
        if (criteria != null && !criteria.isEmpty()) {

            //validate item value
            if (filterItem.getValue() != null) {

                //return item contains criteria
                return filterItem.getValue().toLowerCase().contains(criteria.toLowerCase());
            }
        }

        return false;
    }

    /**
     * Tapping a chosen entry moves it back into wholeList, appended at the end, and then reports
     * it to itemRemoveListener once the views are updated.
     */
    private void setupInsertedRecycler() {

        insertedList = new ArrayList<>();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, VERTICAL, false);
        recyclerList.setLayoutManager(mLayoutManager);
        adapterList = new SelectedListAdapter(context, insertedList,
                customParams.getListTextColor(),
                customParams.getListTextSize(),
                (v, data) -> {
                    insertedList.remove(data);
                    wholeList.add(data);
                    adapterList.updateList(insertedList);

                    // The title and the list are shown only while at least one entry is chosen.
                    textTitleSelected.setVisibility(insertedList.isEmpty() ? GONE : VISIBLE);
                    recyclerList.setVisibility(insertedList.isEmpty() ? GONE : VISIBLE);

                    if(itemRemoveListener != null) {
                        itemRemoveListener.onItemRemoved(data);
                    }
                });
        recyclerList.setAdapter(adapterList);
        // This guard stops repeated setData calls from adding one more divider per call to the
        // same RecyclerView.
        if (recyclerList.getItemDecorationCount() == 0)
            recyclerList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        recyclerList.setVisibility(GONE);
    }

    /**
     * Tapping a suggestion hides the list and moves the entry from wholeList to insertedList, so
     * later filtering cannot offer it again until it is removed; no listener is told of this
     * addition.
     */
    private void setupSuggestionRecycler() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, VERTICAL, false);
        recyclerSuggestions.setLayoutManager(mLayoutManager);
        adapterSuggestion = new SuggestionAdapter(context, suggestionList,
                recyclerSuggestions,
                customParams.getSuggestionHeight(),
                customParams.getSuggestionTextColor(),
                customParams.getSuggestionTextSize(),
                (v, data) -> {
                    recyclerSuggestions.setVisibility(View.GONE);

                    insertedList.add(data);
                    wholeList.remove(data);
                    adapterList.updateList(insertedList);

                    textTitleSelected.setVisibility(insertedList.isEmpty() ? GONE : VISIBLE);
                    recyclerList.setVisibility(insertedList.isEmpty() ? GONE : VISIBLE);
                }
        );
        recyclerSuggestions.setAdapter(adapterSuggestion);
        if (recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public TextInputLayout getInputFilter() {
        return inputFilter;
    }

    /**
     * Swaps the input layout for one inflated from restId at the same child index, attaches the
     * listeners to its edit text and reapplies the hint, showing a null hint as empty. The new
     * layout's edit text must be a TextInputEditText, or the cast throws ClassCastException.
     */
    public void setInputFilter(AppCompatActivity activity, @LayoutRes int restId) {
        ViewGroup parent = (ViewGroup) inputFilter.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(inputFilter);
            parent.removeView(inputFilter);

            if (activity != null) {
                // Inflating with attachToRoot false uses parent only to build layout params; the
                // view is then added explicitly at the old index to keep its position.
                TextInputLayout newView = (TextInputLayout) activity.getLayoutInflater().inflate(restId, parent, false);
                parent.addView(newView, index);
                inputFilter = newView;

                if (inputFilter != null) {
                    editFilter = (TextInputEditText) inputFilter.getEditText();
                    setEditListeners();

                    if (customParams != null) {
                        newView.setHint(customParams.getInputHint() != null ? customParams.getInputHint() : "");
                    }
                }
            }
        }
    }

    public SuggestionUpdateListener getSuggestionUpdateListener() {
        return suggestionUpdateListener;
    }

    public void setSuggestionUpdateListener(
            SuggestionUpdateListener suggestionUpdateListener) {
        this.suggestionUpdateListener = suggestionUpdateListener;
    }

    public ItemRemoveListener getItemRemoveListener() {
        return itemRemoveListener;
    }

    public void setItemRemoveListener(
            ItemRemoveListener itemRemoveListener) {
        this.itemRemoveListener = itemRemoveListener;
    }

    public FilterChangeListener getFilterChangeListener() {
        return filterChangeListener;
    }

    public void setFilterChangeListener(
            FilterChangeListener filterChangeListener) {
        this.filterChangeListener = filterChangeListener;
    }

    public FilterFocusListener getFilterFocusListener() {
        return filterFocusListener;
    }

    public void setFilterFocusListener(
            FilterFocusListener filterFocusListener) {
        this.filterFocusListener = filterFocusListener;
    }

    public interface SuggestionUpdateListener {
        void onSuggestionsUpdated(List<InputEntry> suggestions);
    }

    public interface ItemRemoveListener {
        void onItemRemoved(InputEntry removedItem);
    }

    public interface FilterChangeListener {
        void onFilterChanged(String filter);
    }

    public interface FilterFocusListener {
        void onFilterFocusChanged(boolean hasFocus);
    }
}
