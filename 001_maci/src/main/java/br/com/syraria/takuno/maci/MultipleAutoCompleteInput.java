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

/**
 * <p>The MultipleAutoCompleteInput is a widget to make it easier to select items.</p>
 * <p>A Multiple AutoComplete Input is composed by a filter input, at the top, an optional title text
 * and a list with selected items.</p>
 * <p></p>
 * <p>The selection is made by typing the query and selecting from suggestions.</p>
 * <p></p>
 * <p>Once the data is set, the widget filters the list as the user is inputting the query.</p>
 * <p></p>
 * <p><h1>View attributes</h1></p>
 * <ul>
 *     <li>{@code inputHint} - the select/filter input hint</li>
 *     <li>{@code listTitle} - the selected items list title</li>
 *     <li>{@code suggestionsMaxHeight} - the suggestions list max height</li>
 *     <li>{@code suggestionBackgroundColor} - the suggestions list background color</li>
 *     <li>{@code suggestionBackground} - the suggestions list background</li>
 *     <li>{@code suggestionTextColor} - the suggestions list text color</li>
 *     <li>{@code suggestionTextSize} - the suggestions list text size</li>
 *     <li>{@code listBackgroundColor} - the selected items list background color</li>
 *     <li>{@code listBackground} - the selected items list background</li>
 *     <li>{@code listTextColor} - the selected items list text color and title text color</li>
 *     <li>{@code listTextSize} - the selected items list text size and title text size</li>
 *     <li>{@code transitionDuration} - the transition time in milliseconds (only available on {@code SDK_VERSION >= KITKAT})</li>
 * </ul>
 * <p></p>
 * <p><h1>Programatic set/get attributes</h1></p>
 * <ul>
 *     <li>Filter input - or {@code inputFilter} || {@code getInputFilter()}</li>
 *     <li>Filter EditText - or {@code editFilter}</li>
 *     <li>Suggestions list RecyclerView - or {@code recyclerSuggestions}</li>
 *     <li>Selected Items list title - or {@code textTitleSelected}</li>
 *     <li>Selected Items list RecyclerView - or {@code recyclerList}</li>
 *     <li>Transition container - or {@code transitionsContainer}</li>
 * </ul>
 */
public class MultipleAutoCompleteInput extends LinearLayout {

    /*
     *  Widget pieces
     */
    protected TextInputLayout inputFilter;
    protected TextInputEditText editFilter;

    protected RecyclerView recyclerSuggestions;
    protected TextView textTitleSelected;
    protected RecyclerView recyclerList;

    protected ViewGroup transitionsContainer;

    /**
     * Application {@code Context}
     */
    private Context context;
    /**
     * Custom attributes
     */
    private AttributeSet attrs;
    /**
     * Custom MACI params object
     */
    private MaciCustomParams customParams;

    /**
     * Suggestions matching the current filter
     */
    private List<InputEntry> suggestionList;
    private SuggestionAdapter adapterSuggestion;
    /**
     * Selected items
     */
    private List<InputEntry> insertedList;
    private SelectedListAdapter adapterList;
    /**
     * Contain all values that are not selected
     */
    private List<InputEntry> wholeList;

    /**
     * Java Constructor
     * @param context application {@code Context}
     */
    public MultipleAutoCompleteInput(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * XML Constructor
     * @param context application {@code Context}
     * @param attrs custom attributes
     */
    public MultipleAutoCompleteInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * XML Constructor
     * @param context application {@code Context}
     * @param attrs custom attributes
     * @param defStyleAttr the default style attributes
     */
    public MultipleAutoCompleteInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * XML Constructor
     * @param context application {@code Context}
     * @param attrs custom attributes
     * @param defStyleAttr the default style attributes
     * @param defStyleRes the default style resources
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MultipleAutoCompleteInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Inflate the widget, get it's components and set custom values
     * @param context application {@code Context}
     * @param attrs custom attributes
     */
    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        // Inflating with this as the root attaches the layout as children of this LinearLayout, so
        // v is the widget itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.multiple_autocomplete_input, this);

        inputFilter = (TextInputLayout) v.findViewById(R.id.input_filter_multipleInput);
        editFilter = (TextInputEditText) v.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = (RecyclerView) v.findViewById(R.id.recycler_suggestions_multipleInput);
        textTitleSelected = (TextView) v.findViewById(R.id.title_selected);
        recyclerList = (RecyclerView) v.findViewById(R.id.recycler_inserted_multipleInput);
        transitionsContainer = (ViewGroup) v.findViewById(R.id.transitions_container);
        // Listeners are attached before customParams and the lists exist; filtering waits for
        // setData.
        setEditListeners();
        textTitleSelected.setVisibility(View.GONE);

        // With the Java constructor attrs is null. obtainStyledAttributes still returns an array,
        // so every default in MaciCustomParams applies.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput);
        customParams = new MaciCustomParams(context, typedArray);
        applyCustomAttrs(customParams);
        // Recycled only after MaciCustomParams has copied what it needs. Reading the array after
        // this call is not allowed.
        typedArray.recycle();
    }

    /**
     * Set listeners for {@code editFilter}
     */
    private void setEditListeners() {
        editFilter.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSuggestions();
            }
        });
        editFilter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateSuggestions();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
    }

    /**
     * Apply custom attrs values
     * @param params custom params object
     */
    private void applyCustomAttrs(MaciCustomParams params) {
        inputFilter.setHint(params.getInputHint());
        // A drawable background wins over the plain colour. Both are never applied together.
        if(params.getSuggestionBackground() != null)
            recyclerSuggestions.setBackground(params.getSuggestionBackground());
        else
            recyclerSuggestions.setBackgroundColor(params.getSuggestionBackgroundColor());

        if(params.getListBackground() != null)
            recyclerList.setBackground(params.getListBackground());
        else
            recyclerList.setBackgroundColor(params.getListBackgroundColor());

        textTitleSelected.setText(params.getListTitle());
        // The size is already in pixels from TypedArray.getDimension. Passing it as sp would scale
        // it a second time.
        textTitleSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.getTitleSize());
        textTitleSelected.setTextColor(params.getTitleColor());

    }

    /**
     * Loads the whole dataset.
     * Define the lists and adapters
     * @param data the set of data
     */
    public void setData(List<InputEntry> data) {
        // The caller's list is kept by reference. Selecting and removing items mutates it
        // directly, so it must be modifiable.
        wholeList = data;
        // Created before setupSuggestionRecycler because the adapter is constructed with this list
        // object.
        suggestionList = new ArrayList<>();
        setupSuggestionRecycler();
        setupInsertedRecycler();
        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * Handles the transition and update the suggestions list
     */
    private void updateSuggestions() {
        recyclerSuggestions.setVisibility(VISIBLE);
        // ChangeBounds and TransitionManager need API 19. On older devices the list changes size
        // without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // beginDelayedTransition animates changes made after it, so it runs before filtering
            // changes the list contents.
            makeTransition();
        }
        filterSuggestions();

    }

    /**
     * Handles the sizing transitions for grow suggestions box and the list visibilities
     * Only runs on {@code SDK_VERSION >= KITKAT}
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition() {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(customParams.getTransitionDuration());
        TransitionManager.beginDelayedTransition(transitionsContainer, changeBounds);
    }

    /**
     * Iterates over whole list searching for value that contains the filter string
     */
    private void filterSuggestions(){
        // suggestionList is null until setData runs, so filtering before then does nothing.
        if(suggestionList == null)
            return;
        // Read through inputFilter rather than editFilter, so the value follows a view swapped in
        // by setInputFilter.
        String filter = inputFilter.getEditText().getText().toString();

        // Cleared in place so the list object handed to the adapter at setup stays the same one.
        suggestionList.clear();
        // Only unselected entries are searched, because selected ones were removed from wholeList.
        for(InputEntry data : wholeList) {
            if(isFiltered(data, filter))
                suggestionList.add(data);
        }
        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * Search for pattern inside the given data
     * @param data the data to be evaluated
     * @param filter the pattern to be evaluated
     * @return whether or not the data contains the filter
     */
    private boolean isFiltered(InputEntry data, String filter) {
        // An empty filter matches nothing, so the suggestions empty when the text is cleared.
        // Matching is a case-insensitive substring test: "ana" matches "Mariana". Entries with a
        // null value never match.
        return filter != null && !filter.isEmpty() && data.getValue() != null && data.getValue().toLowerCase().contains(filter.toLowerCase());
    }

    /**
     * Initialize selected items RecyclerView
     */
    private void setupInsertedRecycler() {
        insertedList = new ArrayList<>();
        // Vertical list, not reversed, so entries appear in insertion order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerList.setLayoutManager(mLayoutManager);
        adapterList = new SelectedListAdapter(
                context,
                insertedList,
                customParams.getListTextColor(),
                customParams.getListTextSize(),
                new SelectedListAdapter.OnSelectedRemoveListener() {
            @Override
            public void onSelectedRemoved(View v, InputEntry data) {
                // Routed to the static helper with the widget passed explicitly.
                insertedRemoved(MultipleAutoCompleteInput.this, v, data);
            }
        });
        recyclerList.setAdapter(adapterList);
        // The divider is added on the first setup call only.
        if(recyclerList.getItemDecorationCount() == 0)
            recyclerList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    /**
     * Initialize suggestions RecyclerView
     */
    private void setupSuggestionRecycler() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerSuggestions.setLayoutManager(mLayoutManager);
        adapterSuggestion = new SuggestionAdapter(
                context,
                suggestionList,
                recyclerSuggestions,
                customParams.getSuggestionHeight(),
                customParams.getSuggestionTextColor(),
                customParams.getSuggestionTextSize(),
                new SuggestionAdapter.OnSuggestionClickListener() {
                    @Override
                    public void onSuggestionClick(View v, InputEntry data) {
                        suggestionSelected(MultipleAutoCompleteInput.this, v, data);
                    }
                });
        recyclerSuggestions.setAdapter(adapterSuggestion);
        if(recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    /**
     * Hides the suggestions list.
     * Add clicked item on selected items list
     * @param widget the widget that owns the lists
     * @param v the View that was clicked
     * @param data the InputEntry that was clicked
     */
    private static void suggestionSelected(MultipleAutoCompleteInput widget, View v, InputEntry data) {
        // The suggestions are hidden but not re-filtered. The picked entry stays in suggestionList
        // until the next text or focus change.
        widget.recyclerSuggestions.setVisibility(View.GONE);
        // The entry moves from wholeList to insertedList, so each entry lives in exactly one of
        // them and cannot be picked twice.
        widget.insertedList.add(data);
        widget.wholeList.remove(data);
        widget.adapterList.updateList(widget.insertedList);

        // The title shows only while at least one item is selected.
        widget.textTitleSelected.setVisibility(widget.insertedList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Remove item from selected items list and add it back to the whole list
     * @param widget the widget that owns the lists
     * @param v the View that was clicked
     * @param data the InputEntry that was clicked
     */
    private static void insertedRemoved(MultipleAutoCompleteInput widget, View v, InputEntry data) {
        // remove(Object) drops the first entry equal to data by equals().
        widget.insertedList.remove(data);
        // Appended to the end, so a restored entry later sorts after the others in the
        // suggestions.
        widget.wholeList.add(data);
        widget.adapterList.updateList(widget.insertedList);
        widget.textTitleSelected.setVisibility(widget.insertedList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Get the {@code TextInputLayout} used on the widget
     * @return the {@code inputFilter}
     */
    public TextInputLayout getInputFilter() {
        return inputFilter;
    }

    /**
     * Replaces the input filter with one inflated from the given layout.
     * @param activity the container activity
     * @param id the layout resource of the {@code TextInputLayout}
     */
    public void setInputFilter(AppCompatActivity activity, int id) {
        // Nothing changes when inputFilter has no parent.
        ViewGroup parent = (ViewGroup) inputFilter.getParent();
        if(parent != null) {
            // The index is taken before removal so the new view takes the old view's place.
            int layoutIndex = parent.indexOfChild(inputFilter);
            parent.removeView(inputFilter);
            // With a null activity the old input is removed and no replacement is added.
            if(activity != null) {
                // Inflated against parent without attaching, so layout params match the parent
                // type. It is then added at the saved index.
                TextInputLayout view = (TextInputLayout)activity.getLayoutInflater().inflate(id, parent, false);
                parent.addView(view, layoutIndex);
                inputFilter = view;
                if(inputFilter != null) {
                    // The inflated layout's EditText must be a TextInputEditText, or this cast
                    // throws.
                    editFilter = (TextInputEditText) inputFilter.getEditText();
                    // Listeners live on the EditText, so the new one needs them attached again.
                    setEditListeners();

                    if(customParams != null) {
                        // Falls back to an empty hint instead of null when none was configured.
                        view.setHint((customParams.getInputHint() != null) ? customParams.getInputHint() : "");
                    }
                }
            }
        }
    }
}
