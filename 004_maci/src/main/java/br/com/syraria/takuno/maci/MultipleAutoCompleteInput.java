/*
 * Combines a text field, a suggestion list, a title and a list of chosen entries into one
 * LinearLayout widget. The constructors inflate the layout, attach text and focus listeners, and
 * apply styling read into MaciCustomParams. setData then supplies the entries and builds both
 * adapters, and no filtering happens before it runs. Each edit or focus change shows the
 * suggestion list and refills it with entries whose value contains the typed text, ignoring case.
 * Tapping a suggestion moves its entry from the data list to the chosen list, and removing a
 * chosen entry moves it back.
 */
package br.com.syraria.takuno.maci;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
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

    //Views
    protected TextInputEditText editFilter;
    protected TextInputLayout inputFilter;
    protected RecyclerView recyclerSuggestions;
    protected TextView textTitleSelected;
    protected RecyclerView recyclerList;
    protected ViewGroup transitionsContainer;

    //Lists
    private List<InputEntry> wholeList;
    /**
     * Created by setData and passed to the suggestion adapter, then cleared and refilled in place
     * by filterSuggestions.
     */
    private List<InputEntry> suggestionList;
    /**
     * Each selection moves an entry from wholeList into this list, and each removal moves it back.
     * wholeList is the very list given to setData, so the caller's list is changed in place.
     */
    private List<InputEntry> insertedList;

    //Adapters
    private SuggestionAdapter adapterSuggestion;
    private SelectedListAdapter adapterList;


    private Context context;
    private AttributeSet attrs;

    //Custom params
    private MaciCustomParams customParams;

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
    @RequiresApi(api = 21)
    public MultipleAutoCompleteInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    //Initialization
    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to the widget, so the lookups
        // below search inside it.
        View view = inflater.inflate(R.layout.multiple_autocomplete_input, this);
        inputFilter = (TextInputLayout) view.findViewById(R.id.input_filter_multipleInput);
        editFilter = (TextInputEditText) view.findViewById(R.id.edit_filter_multipleInput);
        recyclerSuggestions = (RecyclerView) view.findViewById(R.id.recycler_suggestions_multipleInput);
        textTitleSelected = (TextView) view.findViewById(R.id.title_selected);
        recyclerList = (RecyclerView) view.findViewById(R.id.recycler_inserted_multipleInput);
        transitionsContainer = (ViewGroup) view.findViewById(R.id.transitions_container);

        // Gaining or losing focus refilters as well. Filtering does nothing before setData, since
        // it walks wholeList and uses adapterSuggestion.
        editFilter.setOnFocusChangeListener((focusedView, hasFocus) -> updateSuggestions());
        editFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSuggestions();
            }
        });
        // Hidden until the first entry is chosen; both click callbacks toggle it from then on.
        textTitleSelected.setVisibility(GONE);
        // attrs is null for the one-argument constructor; every attribute absent from the array
        // takes its default in MaciCustomParams.
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput);
        customParams = new MaciCustomParams(context, typed);
        applyCustomAttrs(customParams);
        // Recycled only after MaciCustomParams has copied the values out; the array must not be
        // read after this.
        typed.recycle();

    }

    //Initialization
    private void applyCustomAttrs(MaciCustomParams customParams) {
        inputFilter.setHint(customParams.getInputHint());
        // Pixel unit because the stored size is already in pixels.
        inputFilter.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, customParams.getInputTextSize());
        inputFilter.getEditText().setTextColor(customParams.getInputTextColor());
        inputFilter.setHintTextAppearance(customParams.getHintStyle());

        // A drawable takes precedence; the color is used only when no drawable was given.
        if (customParams.getSuggestionBackground() != null) {
            recyclerSuggestions.setBackground(customParams.getSuggestionBackground());
        } else {
            recyclerSuggestions.setBackgroundColor(customParams.getSuggestionBackgroundColor());
        }

        if (customParams.getListBackground() != null) {
            recyclerList.setBackground(customParams.getListBackground());
        } else {
            recyclerList.setBackgroundColor(customParams.getListBackgroundColor());
        }

        textTitleSelected.setText(customParams.getListTitle());
        textTitleSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, customParams.getTitleSize());
        textTitleSelected.setTextColor(customParams.getTitleColor());

    }


    /**
     * Each call builds fresh adapters and a new empty insertedList, so earlier selections are
     * dropped. Suggestions stay empty until the next edit or focus change.
     */
    public void setData(List<InputEntry> dataList) {
        this.wholeList = dataList;
        suggestionList = new ArrayList<>();
        setupSuggestionRecycler();
        setupInsertedRecycler();
        adapterSuggestion.updateList(suggestionList);
    }

    private void updateSuggestions() {
        recyclerSuggestions.setVisibility(VISIBLE);
        // TransitionManager and ChangeBounds need API 19; older devices update without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            makeTransition();
        }
        filterSuggestions();

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void makeTransition() {
        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(customParams.getTransitionDuration());
        // Animates bound changes made inside transitionsContainer on the following layout pass,
        // such as the suggestion list resizing after filtering.
        TransitionManager.beginDelayedTransition(transitionsContainer, transition);
    }

    private void filterSuggestions() {
        // suggestionList is null until setData, so text or focus events before it are ignored.
        if (suggestionList == null)
            return;
        // Example: entries Banana, Apple and Grape with the text "AN" leave only Banana, since
        // both sides are lower-cased before the contains test.
        String filterText = inputFilter.getEditText().getText().toString();
        suggestionList.clear();
        for (InputEntry entry : wholeList) {
            if (isFiltered(entry, filterText))
                suggestionList.add(entry);
        }

        adapterSuggestion.updateList(suggestionList);
    }

    /**
     * True means show the entry. An empty filter matches nothing, so clearing the text empties the
     * suggestions, and an entry with a null value never matches.
     */
    private boolean isFiltered(InputEntry data, String filter) {
        return filter != null && !filter.isEmpty() &&
                data.getValue() != null &&
                data.getValue().toLowerCase().contains(filter.toLowerCase());
    }

    private void setupInsertedRecycler() {
        insertedList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerList.setLayoutManager(mLayoutManager);
        adapterList = new SelectedListAdapter(context, insertedList, customParams.getListTextColor(),
                customParams.getListTextSize(), (view, entry) -> {
            // The entry is appended to wholeList and reappears among the suggestions only at the
            // next filtering.
            insertedList.remove(entry);
            wholeList.add(entry);
            adapterList.updateList(insertedList);
            textTitleSelected.setVisibility(insertedList.isEmpty() ? GONE : VISIBLE);
        });
        recyclerList.setAdapter(adapterList);
        // setData may run more than once on the same view; the count check keeps dividers from
        // stacking.
        if (recyclerList.getItemDecorationCount() == 0)
            recyclerList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    private void setupSuggestionRecycler() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerSuggestions.setLayoutManager(mLayoutManager);
        adapterSuggestion = new SuggestionAdapter(context, suggestionList, recyclerSuggestions, customParams.getSuggestionHeight(),
                customParams.getSuggestionTextColor(), customParams.getSuggestionTextSize(),
                (view, entry) -> {
                    // The chosen entry stays in suggestionList until the next filtering, but the
                    // list is hidden by then.
                    recyclerSuggestions.setVisibility(GONE);
                    insertedList.add(entry);
                    wholeList.remove(entry);
                    adapterList.updateList(insertedList);
                    textTitleSelected.setVisibility(insertedList.isEmpty() ? GONE : VISIBLE);
                });
        recyclerSuggestions.setAdapter(adapterSuggestion);
        if (recyclerSuggestions.getItemDecorationCount() == 0)
            recyclerSuggestions.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

}
