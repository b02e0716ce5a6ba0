/*
 * A text field with a suggestion list and a list of picked entries. Typing filters the source list
 * given to setData by a case-insensitive substring match and shows the matches. Tapping a
 * suggestion moves that entry from the source list to the picked list. Tapping a picked entry
 * moves it back to the end of the source list. Styling attributes are read once, at construction.
 * setData must run before any suggestions or picks appear, because it creates both adapters and
 * the lists they share. Optional listeners report refilters, removals, text edits and focus
 * changes.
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
    private MaciCustomParams customParams;

    protected TextInputLayout inputFilter;
    protected TextInputEditText editFilter;
    protected RecyclerView recyclerSuggestions;
    protected TextView textTitleSelected;
    protected RecyclerView recyclerList;
    protected ViewGroup transitionsContainer;

    private SuggestionAdapter adapterSuggestion;
    private SelectedListAdapter adapterList;
    /**
     * Entries the user has picked, shown in recyclerList; replaced by a new empty list on each
     * setData call.
     */
    private List<InputEntry> insertedList;
    /**
     * The caller's own list from setData; picking removes from it and removing a pick appends to
     * it, so it must accept add and remove.
     */
    private List<InputEntry> wholeList;
    /**
     * A single instance that filterSuggestions clears and refills in place; it stays null until
     * setData, which turns filtering into a no-op.
     */
    private List<InputEntry> suggestionList;

    private boolean selecting;

    private Context context;
    private AttributeSet attrs;

    // listeners
    private SuggestionUpdateListener suggestionUpdateListener;
    private ItemRemoveListener itemRemoveListener;
    private FilterChangeListener filterChangeListener;
    private FilterFocusListener filterFocusListener;

    /**
     * Each constructor passes its attrs, which may be null, to initViews, so styled and code-built
     * instances are set up the same way.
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
     * Initialize views and set listeners.
     * @param context app context
     * @param attrs attrs for custom params
     */
    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // lookups below search this view's own tree.
        View v = inflater.inflate(R.layout.multiple_autocomplete_input, this);

        inputFilter = (TextInputLayout) v.findViewById(R.id.input_filter_multipleInput);
        editFilter = (TextInputEditText) v.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = (RecyclerView) v.findViewById(R.id.recycler_suggestions_multipleInput);
        textTitleSelected = (TextView) v.findViewById(R.id.title_selected);
        recyclerList = (RecyclerView) v.findViewById(R.id.recycler_inserted_multipleInput);
        transitionsContainer = (ViewGroup) v.findViewById(R.id.transitions_container);

        // These listeners only touch customParams from later user events, so attaching them before
        // the params are built below is fine.
        setEditListeners();

        textTitleSelected.setVisibility(View.GONE); // nothing selected yet

        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput);
        customParams = new MaciCustomParams(context, typed);
        applyCustomAttrs(customParams);
        // The TypedArray is recycled right after MaciCustomParams is built, so its values must be
        // read during that construction and not later.
        typed.recycle();
    }

    /**
     * Set listeners for focus loss and text change in input
     */
    private void setEditListeners(){

        // Tapping the field while the list is hidden, after a pick or a focus loss, refilters and
        // reopens it without waiting for a text edit.
        editFilter.setOnClickListener(view -> {
            if(recyclerSuggestions.getVisibility() == View.GONE){
                updateSuggestions();
            }
        });

        // Only a focus gain with the list hidden opens it; a focus loss, or a gain while the list
        // is already shown, clears the text and hides the list.
        editFilter.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus && recyclerSuggestions.getVisibility() == View.GONE){
                updateSuggestions();
            }else{
                // Clearing the text runs the text watcher, which makes the list visible again, so
                // the hide on the next line must come after this call.
                editFilter.setText("");
                recyclerSuggestions.setVisibility(View.GONE);
            }
            if (filterFocusListener != null) {
                filterFocusListener.onFilterFocusChanged(hasFocus);
            }
        });

        editFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // On each edit the suggestions are refiltered, the edit text's compound drawables
                // are removed, and the new text is reported. The flag is reset after every edit,
                // so it can suppress one change at most.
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

    /**
     * Apply custom params to the view
     * @param params params to use
     */
    private void applyCustomAttrs(MaciCustomParams params){
        inputFilter.setHint(params.getInputHint());

        // A background drawable takes precedence over the plain color for both lists.
        if(params.getSuggestionBackground() != null){
            recyclerSuggestions.setBackground(params.getSuggestionBackground());
        }else{
            recyclerSuggestions.setBackgroundColor(params.getSuggestionBackgroundColor());
        }

        if(params.getListBackground() != null){
            recyclerList.setBackground(params.getListBackground());
        }else{
            recyclerList.setBackgroundColor(params.getListBackgroundColor());
        }

        textTitleSelected.setText(params.getListTitle());
        // The title size is applied in raw pixels, not scaled units.
        textTitleSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.getTitleSize());
        textTitleSelected.setTextColor(params.getTitleColor());

        // These params replace any the layout gave recyclerList: full width and wrap-content
        // height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        float scale = context.getResources().getDisplayMetrics().density;
        // The margin is treated as dp and converted with the screen density, then truncated: 5 at
        // density 1.5 gives 7.5, so 7 px.
        lp.setMargins(0, 0, 0, (int) (params.getListMarginBottom() * scale));
        recyclerList.setLayoutParams(lp);
    }

    /**
     * Sets data to be used as suggestions to user and methods to update suggestions and initializes views
     * @param inputEntryList list of data to use as suggestions
     */
    public void setData(List<InputEntry> inputEntryList){
        wholeList = inputEntryList;
        // A fresh list is created on each call, so no suggestions are shown until the next
        // refilter.
        suggestionList = new ArrayList<>();

        setupSuggestionRecycler();
        setupInsertedRecycler();

        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * Update suggestions list with currently filtered available suggestions
     */
    private void updateSuggestions(){
        recyclerSuggestions.setVisibility(View.VISIBLE);
        // The transition API needs KitKat or newer; on older devices the list changes visibility
        // without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            makeTransition();
        }
        filterSuggestions();
        if (suggestionUpdateListener != null) {
            suggestionUpdateListener.onSuggestionsUpdated(suggestionList);
        }
    }

    /**
     * Make animated transition to appear and disappear suggestion list
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition(){
        ChangeBounds transition = new ChangeBounds();
        // The configured duration is narrowed with intValue before it is passed to setDuration.
        transition.setDuration(customParams.getTransitionDuration().intValue());
        TransitionManager.beginDelayedTransition(transitionsContainer, transition);
    }

    /**
     * Filter suggestions repassing filtered data to adapters for display
     */
    private void filterSuggestions(){
        if(suggestionList != null) {
            // This reads the TextInputLayout's current edit text, which is the same view as
            // editFilter after setInputFilter swaps it.
            String filterInput = inputFilter.getEditText().getText().toString();
            suggestionList.clear();
            for(InputEntry data : wholeList){
                if(isFiltered(data, filterInput)){
                    suggestionList.add(data);
                }
            }
            // The adapter gets the same list instance it was built with, now refilled.
            adapterSuggestion.updateList(suggestionList);
        }
    }

    /**
     * Filter each item of data to suggest
     * @param data data being filtered
     * @param filter filter set in editText
     * @return true if should be visible in suggestions, false if should be filtered out
     */
    private boolean isFiltered(InputEntry data, String filter){
        // An empty or null filter matches nothing, so focusing an empty field shows an empty list.
        // For example, filter "an" matches the value "Banana", because "banana" contains "an". It
        // does not match "Apple", and it never matches an entry with a null value.
        return filter != null && !filter.isEmpty() && data.getValue() != null && data.getValue().toLowerCase().contains(filter.toLowerCase());
    }

    /**
     * When item from the list is clicked, remove it from list, return it to the suggestions and update views respectively
     */
    private void setupInsertedRecycler(){
        insertedList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerList.setLayoutManager(mLayoutManager);
        adapterList = new SelectedListAdapter(context, insertedList, customParams.getListTextColor(), customParams.getListTextSize(), (view, data) -> {
            insertedList.remove(data);
            // The returned entry goes to the end of the source list, so it can show up later in
            // suggestions than its first position would put it.
            wholeList.add(data);
            adapterList.updateList(insertedList);
            // The title and the list are shown only while at least one entry is picked.
            textTitleSelected.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);
            recyclerList.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);
            if (itemRemoveListener != null) {
                // The listener runs after the entry is already back in the source list. No
                // matching callback exists for picks.
                itemRemoveListener.onItemRemoved(data);
            }
        });
        recyclerList.setAdapter(adapterList);
        // setData can run more than once, and this check keeps the dividers from being added again
        // on each call.
        if (recyclerList.getItemDecorationCount() == 0)
            recyclerList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The list starts hidden because insertedList was just replaced with an empty one.
        recyclerList.setVisibility(View.GONE);
    }

    /**
     * When suggestion is clicked, return to hiding it's view and exhibit the list respectively
     */
    private void setupSuggestionRecycler(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerSuggestions.setLayoutManager(mLayoutManager);
        adapterSuggestion = new SuggestionAdapter(context, suggestionList, recyclerSuggestions, customParams.getSuggestionHeight(), customParams.getSuggestionTextColor(), customParams.getSuggestionTextSize(), (view, data) -> {
            recyclerSuggestions.setVisibility(View.GONE);
            insertedList.add(data);
            // Once removed from the source list, the picked entry cannot appear in later filter
            // results. The text stays as typed, and suggestionList keeps the entry until the next
            // refilter.
            wholeList.remove(data);
            adapterList.updateList(insertedList);
            textTitleSelected.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);
            recyclerList.setVisibility(insertedList.isEmpty() ? View.GONE : View.VISIBLE);
        });
        recyclerSuggestions.setAdapter(adapterSuggestion);
        if (recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public TextInputLayout getInputFilter() {
        return inputFilter;
    }

    /**
     * Sets a custom layout to be the filtering editText with icons or more customized view
     *
     * @param activity Activity to get layoutInflater
     * @param restId id of custom layout resource
     */
    public void setInputFilter(AppCompatActivity activity, int restId) {
        // The TextInputLayout is swapped in place: the new one goes in at the same child index, so
        // the layout order is kept.
        ViewGroup parent = (ViewGroup) inputFilter.getParent();

        if (parent != null) {

            int index = parent.indexOfChild(inputFilter);
            parent.removeView(inputFilter);

            if (activity != null) {
                // The resource's root must be a TextInputLayout whose edit text is a
                // TextInputEditText, or the casts fail. Passing parent with attachToRoot false
                // gives it the parent's layout params before the explicit addView.
                TextInputLayout newInputFilter = (TextInputLayout) activity.getLayoutInflater().inflate(restId, parent, false);
                parent.addView(newInputFilter, index);
                this.inputFilter = newInputFilter;

                if (this.inputFilter != null) {
                    editFilter = (TextInputEditText) this.inputFilter.getEditText();

                    // Listeners are bound to the new edit text, and editFilter is reassigned first
                    // so that the handlers work on the new field.
                    setEditListeners();

                    if(customParams != null){
                        // Only the hint is carried over to the new layout; a null hint becomes an
                        // empty string.
                        newInputFilter.setHint(customParams.getInputHint() != null ? customParams.getInputHint() : "");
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

    // Listeners
    public interface SuggestionUpdateListener{
        /**
         * Receives the live suggestionList after each refilter; its contents change on the next
         * filter.
         */
        void onSuggestionsUpdated(List<InputEntry> suggestions);
    }

    public interface ItemRemoveListener{
        /**
         * Called when the user removes a picked entry, with the entry that went back to the source
         * list.
         */
        void onItemRemoved(InputEntry data);
    }

    public interface FilterChangeListener{
        /**
         * Receives the whole current text after each edit.
         */
        void onFilterChanged(String filter);
    }

    public interface FilterFocusListener{
        /**
         * Called after the widget has done its own show or hide handling for the focus change.
         */
        void onFilterFocusChanged(boolean hasFocus);
    }

}
