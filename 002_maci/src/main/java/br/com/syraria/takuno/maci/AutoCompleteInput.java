/*
 * Combines a text input, a RecyclerView of suggestions and a transitions container, all inflated
 * from one layout, into a single autocomplete field. Typing filters the entry list given to
 * setData by case-insensitive substring and shows the matches. Tapping a match writes its value
 * into the field, records it as selected and shows a done icon. The edit text's listeners share
 * the selected and selecting fields, so text written by a pick is not taken for typing. setData
 * must run before filtering has any effect, and optional listeners report suggestion updates,
 * filter text and focus changes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.syraria.takuno.maci.adapter.SelectedListAdapter;
import br.com.syraria.takuno.maci.adapter.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to render an AutoCompleteInput field.
 *
 */

public class AutoCompleteInput extends LinearLayout {

    private Context context;
    protected TextInputLayout inputFilter;
    protected TextInputEditText editFilter;
    protected RecyclerView recyclerSuggestions;
    protected ViewGroup transitionsContainer;
    private SuggestionAdapter adapterSuggestion;
    private SelectedListAdapter adapterList;
    /**
     * Full entry list from setData, kept by reference and scanned on every filter pass.
     */
    private List<InputEntry> wholeList;
    /**
     * Matches for the current filter text. It is null until setData runs, and the same instance is
     * cleared, refilled and handed to the adapter on each pass.
     */
    private List<InputEntry> suggestionList;
    private AciCustomParams customParams;
    /**
     * Entry last picked from the suggestions. It is reset to null whenever the user edits the
     * text, and while it is null, losing focus clears the field.
     */
    private InputEntry selected;
    /**
     * Raised just before the text is written from a picked suggestion, so the text watcher skips
     * that one change.
     */
    private boolean selecting;
    private AttributeSet attrs;
    private SuggestionUpdateListener suggestionUpdateListener;
    private FilterChangeListener filterChangeListener;
    private FilterFocusListener filterFocusListener;


    /**
     * Each constructor forwards to the matching LinearLayout constructor and then builds the child
     * views through initViews.
     */
    public AutoCompleteInput(Context context) {
        super(context);
        initViews(context, null);
    }

    public AutoCompleteInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AutoCompleteInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Available only from API 21, where the four-argument View constructor exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoCompleteInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // lookups below find them as its children.
        View view = inflater.inflate(R.layout.autocomplete_input, this);
        inputFilter = (TextInputLayout) view.findViewById(R.id.input_filter_multipleInput);
        editFilter = (TextInputEditText) view.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = (RecyclerView) view.findViewById(R.id.recycler_suggestions_multipleInput);
        transitionsContainer = (ViewGroup) view.findViewById(R.id.transitions_container);

        setEditListeners();

        selected = null;
        // Attributes are read through the MultipleAutoCompleteInput styleable; attrs is null when
        // the view is created from code.
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput);
        customParams = new AciCustomParams(context, typed);
        applyCustomAttrs(customParams);
        // Recycled only after the params have been built and applied; the array must not be read
        // after this point.
        typed.recycle();

    }

    private void setEditListeners() {

        //Listener for responding to clicks on the EditText
        editFilter.setOnClickListener(view -> {
            // A click reopens the suggestions only when they are hidden, filtering them against
            // the current text.
            if (recyclerSuggestions.getVisibility() == GONE) {
                //set the suggestions to be visible.
                updateSuggestions();
            }
        });

        //Listener for responding to focus changes on the EditText
        editFilter.setOnFocusChangeListener((view, hasFocus) -> {
            // The list is shown only when focus is gained while it is hidden. Every other case
            // takes the else branch, including gaining focus while the list is already shown.
            if (hasFocus && recyclerSuggestions.getVisibility() == GONE) {
                //set the suggestions to be visible.
                updateSuggestions();
            } else {
                // Clearing the text fires the text watcher, which calls updateSuggestions and
                // makes the list visible again. The GONE call below runs afterwards and hides it.
                if (selected == null) {
                    //clear out any typed input if no valid option has been selected yet.
                    editFilter.setText("");
                }
                //hide the suggestions.
                recyclerSuggestions.setVisibility(View.GONE);
            }
            // Called on every focus change, both gained and lost.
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

            @Override
            public void afterTextChanged(Editable editable) {
                // A change not caused by picking a suggestion counts as typing. The selection is
                // dropped, the done icon removed, the suggestions re-filtered and the new text
                // reported.
                if (!selecting) {
                    //if a custom input was typed
                    selected = null;
                    updateSuggestions();
                    editFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (filterChangeListener != null) {
                        filterChangeListener.onFilterChanged(editFilter.getText().toString());
                    }
                }
                // Reset after every change, so only the single setText from a pick is skipped.
                selecting = false;
            }
        });
    }

    private void applyCustomAttrs(AciCustomParams customParams) {
        //apply the custom attributes
        inputFilter.setHint(customParams.getInputHint());
        // A drawable background takes priority; the color applies only when no drawable was
        // configured.
        if (customParams.getSuggestionBackground() != null) {
            recyclerSuggestions.setBackground(customParams.getSuggestionBackground());
        } else {
            recyclerSuggestions.setBackgroundColor(customParams.getSuggestionBackgroundColor());
        }
    }

    /**
     * the list of InputEntry objects that will be used for the auto-complete suggestions.
     *
     * @param inputEntryList list of InputEntry entries
     */
    public void setData(List<InputEntry> inputEntryList) {
        // Each call makes a fresh empty suggestion list and a new adapter, so nothing is shown
        // until the next filter pass.
        this.wholeList = inputEntryList;
        suggestionList = new ArrayList<>();
        setupSuggestionRecycler();
        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * Shows the list, animates on API 19 and later, filters, then passes the matches to the
     * suggestion listener. The listener receives the same list instance that later passes clear
     * and refill.
     */
    private void updateSuggestions() {
        recyclerSuggestions.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            makeTransition();
        }
        filterSuggestions();
        if(suggestionUpdateListener != null) {
            suggestionUpdateListener.onSuggestionsUpdated(suggestionList);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition() {
        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(customParams.getTransitionTime());
        // Animates the bounds changes inside the container during the next layout, using the
        // duration from the custom params.
        TransitionManager.beginDelayedTransition(transitionsContainer, transition);
    }

    private void filterSuggestions() {
        // Skipped until setData has created suggestionList.
        if (suggestionList != null) {
            String filterText = inputFilter.getEditText().getText().toString();
            suggestionList.clear();
            for (InputEntry data : wholeList) {
                if (isFiltered(data, filterText)) {
                    suggestionList.add(data);
                }
            }
            adapterSuggestion.updateList(suggestionList);
        }
    }

    private boolean isFiltered(InputEntry data, String filter) {
        // A match needs a non-empty filter and a non-null value that contains the filter, ignoring
        // case. For example, "an" matches "Banana", but an empty filter matches nothing, so an
        // empty field shows no suggestions.
        return filter != null && !filter.isEmpty() && data.getValue() != null && data.getValue().toLowerCase()
                .contains(filter.toLowerCase());
    }

    private void setupSuggestionRecycler() {
        // Builds a vertical list and a new adapter whose click handler performs the pick.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerSuggestions.setLayoutManager(mLayoutManager);

        //create the adapter
        adapterSuggestion = new SuggestionAdapter(context,
                suggestionList,
                recyclerSuggestions,
                customParams.getSuggestionHeight(),
                customParams.getSuggestionTextColor(),
                customParams.getSuggestionTextSize(),
                (view, data) -> {
                    recyclerSuggestions.setVisibility(View.GONE);
                    // selecting is raised before setText, so the watcher that setText fires keeps
                    // the selection and the done icon set here.
                    selecting = true;
                    selected = data;
                    editFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_done, 0);
                    inputFilter.getEditText().setText(data.getValue());
                    recyclerSuggestions.setVisibility(GONE);
                });
        //add the adapter to the recycler view
        recyclerSuggestions.setAdapter(adapterSuggestion);
        // The divider is added only once, because setData may rebuild the adapter many times on
        // the same RecyclerView.
        if (recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    /**
     *
     * @return the input field layout.
     */
    public TextInputLayout getInputFilter(){
        return inputFilter;
    }

    /**
     * Replaces the input field with one inflated from the given layout resource.
     */
    public void setInputFilter(AppCompatActivity activity, int restId) {
        // The new field takes the old one's index in the same parent, so layout order is kept.
        // Nothing happens if the old field has no parent; with a null activity the old field is
        // removed and nothing replaces it.
        ViewGroup parent = (ViewGroup) inputFilter.getParent();
        if(parent != null) {
            int index = parent.indexOfChild(inputFilter);
            parent.removeView(inputFilter);
            if (activity != null){
                TextInputLayout newInputFilter = (TextInputLayout) activity.getLayoutInflater().inflate(restId,parent,false);
                parent.addView(newInputFilter, index);
                inputFilter = newInputFilter;
                if(inputFilter != null) {
                    // Listeners are attached to the new edit text. Only the hint is reapplied, as
                    // an empty string when none is configured.
                    editFilter = (TextInputEditText) inputFilter.getEditText();
                    setEditListeners();
                    if(customParams != null) {
                        newInputFilter.setHint(customParams.getInputHint() != null?
                                customParams.getInputHint():"");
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

    public interface SuggestionUpdateListener {
        void onSuggestionsUpdated(List<InputEntry> suggestions);
    }

    public interface FilterChangeListener {
        void onFilterChanged(String filter);
    }

    public interface FilterFocusListener {
        void onFilterFocusChanged(boolean focused);
    }

}
