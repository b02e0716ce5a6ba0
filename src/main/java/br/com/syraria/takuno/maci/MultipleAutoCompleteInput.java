/*
 * Builds a compound input where typing filters a source list into a suggestion panel below the
 * field, and tapping a suggestion moves that entry into a titled list of selected entries.
 * Removing an entry from the selected list moves it back to the source list. The constructors
 * inflate the layout, register the field's listeners and apply the styled attributes. setData must
 * then supply the source list before suggestions or selections work. The source, suggestion and
 * selected lists are shared by the field listeners, both adapters' callbacks and getSelected, and
 * external listeners are notified at each step.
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

/**
 * Entries are bounded by InputEntry because filtering reads each entry's getValue text.
 */
@SuppressWarnings("FieldCanBeLocal")
public class MultipleAutoCompleteInput<T extends InputEntry> extends LinearLayout {

    /**
     * Receives the field's full text after each edit that passes through afterTextChanged,
     * including the empty text set when the field loses focus.
     */
    public interface FilterChangeListener {
        void onFilterChanged(String filter);
    }

    /**
     * Receives the same suggestion list instance on every call, so its contents change after the
     * next refilter.
     */
    public interface SuggestionUpdateListener<T> {
        void onSuggestionsUpdated(List<T> suggestions);
    }

    /**
     * Called after the entry has already been appended back to the source list and the selected
     * list has been refreshed.
     */
    public interface ItemRemoveListener<T> {
        void onItemRemoved(T item);
    }

    /**
     * Called on every focus change, after the widget has shown or hidden its own suggestion panel.
     */
    public interface FilterFocusListener {
        void onFilterFocusChanged(boolean hasFocus);
    }

    private Context context;
    protected ViewGroup transitionsContainer;
    protected TextInputLayout inputFilter;
    protected TextInputEditText editFilter;
    /**
     * The suggestion panel's GONE state doubles as the flag that decides whether a click or focus
     * gain should refilter and reopen it.
     */
    protected RecyclerView recyclerSuggestions, recyclerList;
    protected TextView textTitleSelected;
    private MaciCustomParams customParams;
    private boolean selecting;
    /**
     * wholeList is the caller's list itself, mutated by add and remove, so it must support both.
     * suggestionList is refilled in place because its adapter holds it. insertedList is recreated
     * on every setData.
     */
    private List<T> wholeList, suggestionList, insertedList;
    private AttributeSet attrs;
    private SuggestionAdapter<T> adapterSuggestion;
    private SelectedListAdapter<T> adapterList;
    private SuggestionUpdateListener suggestionUpdateListener;
    private FilterChangeListener filterChangeListener;
    private FilterFocusListener filterFocusListener;
    private ItemRemoveListener itemRemoveListener;

    /**
     * Every constructor delegates to initViews, so the widget is wired the same way whether built
     * in code or from XML.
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
     * Order matters: views must be found before listeners and attributes use them, and
     * MaciCustomParams must read everything it needs before the TypedArray is recycled.
     */
    private void initViews(Context context, AttributeSet attrs)
    {
        this.context = context;
        this.attrs = attrs;

        /*Set the layout for the whole compound widget*/
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views to this LinearLayout, so layout refers
        // to this widget.
        final View layout = inflater.inflate(R.layout.multiple_autocomplete_input, this);

        /*Get the reference to each widget*/
        inputFilter = layout.findViewById(R.id.input_filter_multipleInput);
        editFilter = layout.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = layout.findViewById(R.id.recycler_suggestions_multipleInput);
        textTitleSelected = layout.findViewById(R.id.title_selected);
        recyclerList = layout.findViewById(R.id.recycler_inserted_multipleInput);
        transitionsContainer = layout.findViewById(R.id.transitions_container);

        /*Register the necessary listeners*/
        setEditListeners();

        /*Hide the title until some entry is selected*/
        textTitleSelected.setVisibility(View.GONE);

        /*Get custom attributes*/
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput);
        // With null attrs, from the one-argument constructor, the TypedArray holds no values from
        // XML.
        customParams = new MaciCustomParams(context, typed);

        /*Apply each custom attribute*/
        applyCustomAttrs(customParams);

        // After recycle the array goes back to the system pool and must not be read again.
        typed.recycle();
    }

    /**
     * Binds to whatever editFilter currently is, which is why setInputFilter calls it again for a
     * replacement field.
     */
    private void setEditListeners()
    {
        // A click on a field that already has focus fires no focus change, so this reopens the
        // panel, for example after a selection hid it.
        editFilter.setOnClickListener( view -> {
            if(recyclerSuggestions.getVisibility() == View.GONE)
                updateSuggestions();
        });
        // The else branch runs on focus loss and also on focus gain while the panel is already
        // visible.
        editFilter.setOnFocusChangeListener( (view, hasFocus) -> {
            if(hasFocus && recyclerSuggestions.getVisibility() == View.GONE)
                updateSuggestions();
            else
            {
                // setText triggers afterTextChanged, which makes the panel visible again with an
                // empty filter. Hiding it on the next line keeps the panel closed in the end.
                editFilter.setText("");
                recyclerSuggestions.setVisibility(View.GONE);
            }

            if(filterFocusListener != null)
                filterFocusListener.onFilterFocusChanged(hasFocus);
        });
        editFilter.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {  }

            public void afterTextChanged(Editable s) {
                // While selecting is true, one text change is let through without filtering or
                // notifying, and the flag is then always cleared.
                if(!selecting)
                {
                    // Runs on every edit. An empty field still shows the panel, but with no rows.
                    updateSuggestions();

                    /*Set the filter value to have no drawables*/
                    editFilter.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);

                    if(filterChangeListener != null)
                        filterChangeListener.onFilterChanged(editFilter.getText().toString());
                }
                selecting = false;
            }
        });
    }

    private void applyCustomAttrs(MaciCustomParams params) {
        // Input Hint
        inputFilter.setHint(params.getInputHint());
        // Recycler background colors
        recyclerSuggestions.setBackgroundColor(params.getSuggestionBackgroundColor());
        recyclerList.setBackgroundColor(params.getListBackgroundColor());
        // Texts
        textTitleSelected.setText(params.getListTitle());
        // The title size is applied in raw pixels, not scaled sp.
        textTitleSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.getTitleSize());
        textTitleSelected.setTextColor(params.getTitleColor());

        // Margin between recycler selected and the next
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The bottom margin is treated as dp. For example, 8 at density 2.0 gives 16 px, and the
        // int cast truncates fractions.
        float scale = context.getResources().getDisplayMetrics().density;
        lp.setMargins(0, 0, 0, (int) (params.getListMarginBottom() * scale));
        // Replaces the list's existing layout params with full-width, wrap-content ones.
        recyclerList.setLayoutParams(lp);
    }

    /**
     * Calling this again resets the selection to empty and rebuilds both adapters. Suggestions
     * start empty, so nothing shows until text is typed.
     */
    public void setData(List<T> inputEntryList)
    {
        wholeList = inputEntryList;
        suggestionList = new ArrayList<>();
        // The suggestion adapter must be built before the updateList call below. The selection
        // callback reads insertedList only when it fires, so creating that list second is fine.
        setupSuggestionRecycler();
        setupInsertedRecycler();
        adapterSuggestion.updateList(suggestionList);
    }

    private void updateSuggestions()
    {
        recyclerSuggestions.setVisibility(View.VISIBLE);

        // Transitions exist only from KitKat. On older versions the panel appears without
        // animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            makeTransition();
        }

        filterSuggestions();

        if(suggestionUpdateListener != null)
            suggestionUpdateListener.onSuggestionsUpdated(suggestionList);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition()
    {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(customParams.getTransitionDuration());
        // Animates bounds changes in the container during its next layout pass, over the
        // configured duration.
        TransitionManager.beginDelayedTransition(transitionsContainer, changeBounds);
    }

    /**
     * Does nothing before setData, because suggestionList is still null. The text is read through
     * inputFilter, which after setInputFilter is the replacement field.
     */
    private void filterSuggestions()
    {
        if(suggestionList != null)
        {
            String text = inputFilter.getEditText().getText().toString();

            //Start from an empty list
            suggestionList.clear();
            // Add each filtered value to the list
            for(T data : wholeList)
            {
                // Source order is kept. For example, text "an" over "Ana", "Bob" and "Juan" yields
                // "Ana" and "Juan".
                if(isFiltered(data, text))    // Filter the current value
                    suggestionList.add(data);
            }

            adapterSuggestion.updateList(suggestionList);
        }
    }

    /**
     * Case-insensitive substring match. Empty or null text matches nothing, and entries with a
     * null value never match. toLowerCase uses the default locale.
     */
    private boolean isFiltered(T data, String text)
    {
        return text != null && !text.isEmpty() && data.getValue() != null && data.getValue().toLowerCase().contains(text.toLowerCase());
    }

    private void setupInsertedRecycler()
    {
        //Setup the list
        insertedList = new ArrayList<>();

        //Setup the recyclerview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);

        recyclerList.setLayoutManager(mLayoutManager);

        /*Remove listener for the selected list*/
        SelectedListAdapter.RemoveSelectionListener<T> removeSelectionListener = (view, data) -> {
            // Removal goes by equals. The entry is appended to the end of the source list, so its
            // former position is not restored.
            insertedList.remove(data);
            wholeList.add(data);
            adapterList.updateList(insertedList);
            // The title and the list are hidden together once the last entry is removed.
            textTitleSelected.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);
            recyclerList.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);

            if(itemRemoveListener != null)
                itemRemoveListener.onItemRemoved(data);
        };
        adapterList = new SelectedListAdapter<>(context, insertedList, customParams.getListTextColor(), customParams.getListTextSize(), removeSelectionListener);
        recyclerList.setAdapter(adapterList);
        // The RecyclerView outlives repeated setData calls, so this check stops dividers from
        // stacking.
        if(recyclerList.getItemDecorationCount() == 0)
            recyclerList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Hidden because the freshly created selected list is empty.
        recyclerList.setVisibility(View.GONE);
    }

    private void setupSuggestionRecycler()
    {
        //Setup the recyclerview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);

        recyclerSuggestions.setLayoutManager(mLayoutManager);
        // The filter text is left unchanged, and the chosen entry stays in the current suggestion
        // list until the next refilter. Since it has left the source list, later filters no longer
        // offer it.
        SuggestionAdapter.SuggestionSelectionListener<T> suggestionSelectionListener = (view, data) -> {
            recyclerSuggestions.setVisibility(View.GONE);

            // Move the entry to the selected list
            insertedList.add(data);
            wholeList.remove(data);
            adapterList.updateList(insertedList);
            textTitleSelected.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);
            recyclerList.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);
        };
        // The adapter is given the live suggestionList and the RecyclerView itself, plus the
        // configured height, text color and size.
        adapterSuggestion = new SuggestionAdapter<>(context, suggestionList, recyclerSuggestions, customParams.getSuggestionHeight(), customParams.getSuggestionTextColor(), customParams.getSuggestionTextSize(), suggestionSelectionListener);
        recyclerSuggestions.setAdapter(adapterSuggestion);
        if(recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    /**Getters and Setters*/

    public TextInputLayout getInputFilter()
    {
        return inputFilter;
    }

    /**
     * Swaps the TextInputLayout for one inflated from the resource, keeping the same index in the
     * parent. Nothing happens if the current one has no parent. If activity is null, the old one
     * is removed and nothing takes its place.
     */
    public void setInputFilter(AppCompatActivity activity, int restId)
    {
        ViewGroup parent = (ViewGroup) inputFilter.getParent();

        if(parent != null)
        {   //Find the old inputFilter index in the parent layout
            int oldIndex = parent.indexOfChild(inputFilter);

            //Remove the old inputFilter
            parent.removeView(inputFilter);

            //Checks if the activity is not null.
            if(activity != null)
            {   //Inflate a new view based on the resId
                // The resource's root must be a TextInputLayout with a TextInputEditText, or the
                // casts throw ClassCastException. attachToRoot is false so that addView can insert
                // the layout at the old index.
                TextInputLayout layout = (TextInputLayout) activity.getLayoutInflater().inflate(restId, parent, false);
                // Add the layout to the parent
                parent.addView(layout, oldIndex);
                inputFilter = layout;
                // Skip if the inflated layout is null
                if(inputFilter != null)
                {
                    //Get new textInputEditText
                    editFilter = (TextInputEditText) inputFilter.getEditText();
                    // Register the listeners on the new edit text
                    setEditListeners();
                    // The hint is the only styled attribute applied to the input layout itself, so
                    // it is the only one to reapply. Null becomes an empty hint.
                    if(customParams != null)
                    {
                        // Input Hint
                        layout.setHint((customParams.getInputHint() != null) ? customParams.getInputHint() : "");
                    }
                }
            }
        }
    }

    /**
     * Returns the live selected list, which is null before setData and replaced by each later
     * setData call.
     */
    public List<T> getSelected() {
        return insertedList;
    }

    public SuggestionUpdateListener getSuggestionUpdateListener() {
        return suggestionUpdateListener;
    }

    /**
     * The listener types are raw, so callbacks receive untyped lists and entries.
     */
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
}
