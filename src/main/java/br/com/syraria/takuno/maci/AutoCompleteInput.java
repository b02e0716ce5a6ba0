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
 * This is the view itself.
 * An input that filters a list of entries and shows matching suggestions.
 */

public class AutoCompleteInput<T extends InputEntry> extends LinearLayout {

    // Here we have the entry list, suggestion list and selected item
    private List<T> wholeList;
    private List<T> suggestionList;
    private T selected;

    // One adapter for the "suggestion list" and another for the "selected list"
    private SuggestionAdapter<T> adapterSuggestion;
    private SelectedListAdapter<T> adapterList;

    // Listeners, so you can grab events
    private SuggestionUpdateListener suggestionUpdateListener;
    private FilterChangeListener filterChangeListener;
    private FilterFocusListener filterFocusListener;

    // View objects, in case you want to go crazy
    protected TextInputLayout inputFilter;
    protected TextInputEditText editFilter;
    protected RecyclerView recyclerSuggestions;
    protected ViewGroup transitionsContainer;

    // Flag that skips the text change handling when a suggestion sets the text
    private boolean selecting;

    // Some other useful attributes
    private Context context;
    private AttributeSet attrs;
    private AciCustomParams customParams;

    /* You can choose your mood, this is a CustomView. */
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

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoCompleteInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Initialize all the bureaucratic stuff
     * It only gets called in the constructor, newly inflated views need to be reloaded.
     *
     * @param context Context
     * @param attrs AtributeSet
     */
    private void initViews(Context context, AttributeSet attrs){
        this.context = context;
        this.attrs = attrs;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Get the view structure
        View view = inflater.inflate(R.layout.autocomplete_input, this);

        // Get the views
        inputFilter = view.findViewById(R.id.input_filter_multipleInput);
        editFilter = view.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = view.findViewById(R.id.recycler_suggestions_multipleInput);
        transitionsContainer = view.findViewById(R.id.transitions_container);

        // This needs editFilter and recyclerSuggestions from the lookups above.
        setEditListeners();
        selected = null;

        // Grab all our custom attrs for easy handling
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.AutoCompleteInput);
        // Values are read once here; applyCustomAttrs, the adapter and makeTransition all use this
        // object later.
        customParams = new AciCustomParams(context, typed);
        applyCustomAttrs(customParams);
        // Recycling happens only after AciCustomParams has read every value it needs.
        typed.recycle();
    }

    /**
     * Binds the listeners to the edit field.
     * Also called again when the input is replaced.
     */
    private void setEditListeners(){
        // We gonna track some user interactions

        // On Click, if the suggestions are not shown, show them
        editFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a hidden list is reopened, so taps while it is shown don't restart the
                // transition.
                if(recyclerSuggestions.getVisibility() == View.GONE) {
                    updateSuggestions();
                }
            }
        });

        // On Focus, show the suggestions or hide them and clear an unselected filter
        editFilter.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The else branch runs on focus loss and also when focus arrives while the list is
                // already shown.
                if(hasFocus && recyclerSuggestions.getVisibility() == View.GONE) {
                    updateSuggestions();
                } else {
                    // Unselected text is not kept; only a chosen entry's text survives this.
                    if(selected == null)
                        editFilter.setText("");
                    recyclerSuggestions.setVisibility(View.GONE);
                }

                if(filterFocusListener != null)
                    filterFocusListener.onFilterFocusChanged(hasFocus);
            }
        });

        // On Text Change, to make the suggestions be updated
        editFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text set by a chosen suggestion skips this; any other edit drops the selection
                // and its done icon and refilters.
                if(!selecting) {
                    selected = null;
                    updateSuggestions();
                    editFilter.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    if(filterChangeListener != null)
                        filterChangeListener.onFilterChanged(editFilter.getText().toString());
                }
                // It is reset after every change so only the one text change caused by a selection
                // is skipped.
                selecting = false;
            }
        });
    }

    /**
     * This is the place where we give the view the customized properties
     *
     * @param params AutoCompleteParams
     */
    private void applyCustomAttrs(AciCustomParams params){
        inputFilter.setHint(params.getInputHint());

        if(params.getSuggestionBackground() != null)
            recyclerSuggestions.setBackground(params.getSuggestionBackground());
        else
            recyclerSuggestions.setBackgroundColor(params.getSuggestionBackgroundColor());
    }

    /**
     * Here we set the view's dataset
     * Also, it builds the suggestion recycler with an empty suggestion list
     *
     * @param inputEntryList A list with the complete inputEntries
     */
    public void setData(List<T> inputEntryList){
        // The list is kept by reference and read on every filter pass, so the caller's later
        // changes to it show up in the next suggestions.
        wholeList = inputEntryList;

        suggestionList = new ArrayList<>();
        setupSuggestionRecycler();
        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * Here's the easy part, this updates the suggestions.
     * It's called whenever the user interacts or a change happens.
     */
    private void updateSuggestions(){
        recyclerSuggestions.setVisibility(VISIBLE);
        // Transitions need API 19; on older devices the list changes size without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            makeTransition();
        }
        filterSuggestions();

        // Listeners get the live list, which is null before setData.
        if(suggestionUpdateListener != null)
            suggestionUpdateListener.onSuggestionsUpdated(suggestionList);
    }

    /**
     * A simple container transition, we use the size bound change as ur animation
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition(){
        ChangeBounds transition = new ChangeBounds();
        // This unboxes transitionTime, which must be non-null here.
        transition.setDuration(customParams.getTransitionTime());
        TransitionManager.beginDelayedTransition(transitionsContainer, transition);
    }

    /**
     * Calls the filter method for each item, so we get a new suggestion list
     */
    private void filterSuggestions(){
        // This does nothing before setData, since suggestionList is still null then.
        if(suggestionList != null){
            // Text is read through the layout's EditText, so after setInputFilter the replacement
            // field is used.
            String filterText = inputFilter.getEditText().getText().toString();
            // The list is cleared and refilled in place, so the same instance handed to the
            // adapter and to listeners stays current.
            suggestionList.clear();
            for(T entry : wholeList) {
                if (isFiltered(entry, filterText))
                    suggestionList.add(entry);
            }
            adapterSuggestion.updateList(suggestionList);
        }
    }

    /**
     * Simple little verification that checks if the inputEntry data matches text filter
     *
     * @param data A InputEntry objec
     * @param filter The filter text
     * @return true if the entry value contains the non-empty filter, ignoring case
     */
    private boolean isFiltered(T data, String filter){
        // An empty filter matches nothing, so an empty field shows an empty list. Matching ignores
        // case using the default locale, so filter "an" matches "Banana" and "ANT".
        return filter != null && !filter.isEmpty() && data.getValue() != null && data.getValue().toLowerCase().contains(filter.toLowerCase());
    }

    /**
     * As the name says, build the suggestion's recycler view
     * Reset its parameters, create the adapter and set the item decorator.
     */
    private void setupSuggestionRecycler(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerSuggestions.setLayoutManager(mLayoutManager);

        SuggestionAdapter.SuggestionSelectionListener<T> listener = new SuggestionAdapter.SuggestionSelectionListener() {

            @Override
            public void onSuggestionSelected(View view, InputEntry data) {
                recyclerSuggestions.setVisibility(GONE);
                // This must be set before setText below, so the resulting afterTextChanged keeps
                // the selection instead of clearing it and reopening the list.
                selecting = true;
                selected = (T) data;

                // When u select, the editable field gets a "Selected" icon
                editFilter.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_done,0);
                inputFilter.getEditText().setText(data.getValue());
                recyclerSuggestions.setVisibility(GONE);

            }
        };

        // The adapter takes the current height, color and size values, so later changes to
        // customParams reach it only when setData runs again.
        adapterSuggestion = new SuggestionAdapter(context,
                suggestionList,
                recyclerSuggestions,
                customParams.getSuggestionHeight(),
                customParams.getSuggestionTextColor(),
                customParams.getSuggestionTextSize(),
                listener);

        recyclerSuggestions.setAdapter(adapterSuggestion);
        if(recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    // Here are the "getters&setters"

    public TextInputLayout getInputFilter() {
        return inputFilter;
    }

    public void setInputFilter(AppCompatActivity activity, int restId) {
        /*
            It basically changes the input object by parsing it's parent, and re-inflating in that position.
         */
        ViewGroup parent = (ViewGroup) inputFilter.getParent();
        if(parent != null) {
            // The index is taken before removal so the new layout lands in the same slot.
            int index = parent.indexOfChild(inputFilter);
            parent.removeView(inputFilter);
            if(activity != null) {
                // The layout's root must be a TextInputLayout and its edit field a
                // TextInputEditText, or the casts fail.
                TextInputLayout newInputFilter = (TextInputLayout) activity.getLayoutInflater().inflate(restId, parent, false);
                parent.addView(newInputFilter, index);

                this.inputFilter = newInputFilter;

                // We make sure the new view is loaded and bind it's listeners
                if(inputFilter != null) {
                    this.editFilter = (TextInputEditText) inputFilter.getEditText();
                    // Listeners go on the new field; the removed one keeps its own but is no
                    // longer shown.
                    setEditListeners();

                    // Only the hint is reapplied, as an empty string when none was set.
                    if(customParams != null)
                        newInputFilter.setHint(customParams.getInputHint() != null ? customParams.getInputHint() : "");
                }
            }
        }
    }

    /**
     * Returns the selected value
     *
     * @return The selected InputEntry
     */
    public T getSelected() {
        // This is null until a suggestion is tapped, and any later user edit resets it to null.
        return selected;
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

    public interface FilterChangeListener {
        void onFilterChanged(String filterText);
    }

    public interface FilterFocusListener {
        void onFilterFocusChanged(boolean filterInFocus);
    }

    public interface SuggestionUpdateListener<T extends InputEntry> {
        void onSuggestionsUpdated(List<T> suggestionList);
    }
}
