/*
 * Robolectric tests for MultipleAutoCompleteInput as laid out in ExampleActivity, whose multiple
 * field starts with Banana, Mariana, Apple, Ananas and Cherry. setUp registers listeners that
 * record the latest suggestion list and log changes to one events list: filter and focus changes
 * as strings, and removed entries as the objects themselves. AutoCompleteInputTest also imports
 * the static helpers. type sets text and drains the main looper, values and rows turn entries or
 * row views into strings, and px converts units with the app's display metrics. The tests cover
 * layout attributes, defaults, serialization of the parameter objects, filtering, the height cap,
 * choosing, removing and focus.
 */
package br.com.syraria.takuno.maci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import br.com.syraria.takuno.maci.ExampleActivity.Fruit;

@RunWith(RobolectricTestRunner.class)
public class MultipleAutoCompleteInputTest {

    private ExampleActivity activity;
    private MultipleAutoCompleteInput<Fruit> input;
    /**
     * This list holds strings for filter and focus changes but the removed entry itself for
     * removals, so after a removal a test casts the last element to Fruit.
     */
    private final List<Object> events = new ArrayList<>();
    private List<Fruit> suggested;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        input = activity.multiple;
        input.setSuggestionUpdateListener(list -> suggested = new ArrayList<Fruit>(list));
        input.setFilterChangeListener(filter -> events.add("filter " + filter));
        input.setFilterFocusListener(focus -> events.add("focus " + focus));
        input.setItemRemoveListener(item -> events.add(item));
    }

    /**
     * Filtering results are checked only after queued main-looper work has run, so every text
     * change in these tests goes through here.
     */
    static void type(TextView field, String text) {
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> values(List<Fruit> fruits) {
        List<String> values = new ArrayList<>();
        for (Fruit fruit : fruits)
            values.add(fruit.getValue());
        return values;
    }

    /**
     * Reads only the rows the RecyclerView currently has attached as children, in child order.
     * Each row must hold a TextView with textId, or the cast or lookup fails.
     */
    static List<String> rows(RecyclerView recycler, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            texts.add(((TextView) recycler.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /**
     * Converts to pixels with the same display metrics the app's resources use, so expected sizes
     * match values resolved from dp and sp attributes.
     */
    static float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, RuntimeEnvironment.application.getResources().getDisplayMetrics());
    }

    /**
     * Unlike the single-widget version this returns nothing, since chosen entries are read through
     * getSelected.
     */
    private void choose(String text) {
        type(input.editFilter, text);
        input.recyclerSuggestions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appliesTheLayoutAttributes() {
        assertEquals("Fruits", input.getInputFilter().getHint().toString());
        assertEquals("Chosen fruits", input.textTitleSelected.getText().toString());
        assertEquals(Color.parseColor("#FFF9C4"), ((ColorDrawable) input.recyclerSuggestions.getBackground()).getColor());
        assertEquals(Color.parseColor("#E0F2F1"), ((ColorDrawable) input.recyclerList.getBackground()).getColor());
        assertEquals(Color.parseColor("#B71C1C"), input.textTitleSelected.getCurrentTextColor());
        assertEquals(px(TypedValue.COMPLEX_UNIT_SP, 20), input.textTitleSelected.getTextSize(), 0.01f);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) input.recyclerList.getLayoutParams();
        assertEquals((int) (px(TypedValue.COMPLEX_UNIT_DIP, 12) * density), lp.bottomMargin);

        // Choosing one entry fills the chosen list, so a row exists to check the inserted-text
        // styling, which is expected to follow the title's size and color.
        choose("an");
        TextView suggestion = input.recyclerSuggestions.getChildAt(0).findViewById(R.id.text_suggestion);
        assertEquals(Color.parseColor("#1A237E"), suggestion.getCurrentTextColor());
        assertEquals(px(TypedValue.COMPLEX_UNIT_SP, 18), suggestion.getTextSize(), 0.01f);
        TextView chosen = input.recyclerList.getChildAt(0).findViewById(R.id.text_inserted);
        assertEquals(px(TypedValue.COMPLEX_UNIT_SP, 20), chosen.getTextSize(), 0.01f);
        assertEquals(Color.parseColor("#B71C1C"), chosen.getCurrentTextColor());
    }

    @Test
    public void theParamsSerializeWithABackgroundDrawable() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.listBackground, "@drawable/icon_done")
                .addAttribute(R.attr.suggestionBackground, "@drawable/icon_done").build();
        // The same attribute set is read against each widget's styleable, which gives one
        // parameter object per widget type.
        MaciCustomParams multiple = new MaciCustomParams(activity, activity.obtainStyledAttributes(attrs, R.styleable.MultipleAutoCompleteInput));
        AciCustomParams single = new AciCustomParams(activity, activity.obtainStyledAttributes(attrs, R.styleable.AutoCompleteInput));
        assertNotNull(multiple.getListBackground());
        assertNotNull(single.getSuggestionBackground());
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(multiple);
        out.writeObject(single);
    }

    @Test
    public void builtFromCodeTakesTheDefaults() {
        // Built with only a context, so no XML attributes apply, and the expected colors and title
        // size come from the library's own resources.
        MultipleAutoCompleteInput<Fruit> plain = new MultipleAutoCompleteInput<>(activity);
        assertEquals(ContextCompat.getColor(activity, R.color.suggestionBackground),
                ((ColorDrawable) plain.recyclerSuggestions.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.text_dark), plain.textTitleSelected.getCurrentTextColor());
        assertEquals(activity.getResources().getDimension(R.dimen.titleSize), plain.textTitleSelected.getTextSize(), 0.01f);
    }

    @Test
    public void typingSuggestsTheEntriesHoldingTheTextInAnyCase() {
        type(input.editFilter, "AN");
        assertEquals(View.VISIBLE, input.recyclerSuggestions.getVisibility());
        // Case is ignored: "AN" occurs in Banana, Mariana and Ananas, while Apple and Cherry lack
        // it.
        assertEquals(List.of("Banana", "Mariana", "Ananas"), values(suggested));
        assertEquals(List.of("filter AN"), events);

        // Empty text suggests nothing, and the suggestion list is expected to get height 0.
        type(input.editFilter, "");
        assertTrue(suggested.isEmpty());
        assertEquals(0, input.recyclerSuggestions.getLayoutParams().height);
    }

    @Test
    public void theSuggestionsAreNoTallerThanTheirMaximum() {
        // With "a", Banana, Mariana, Apple and Ananas match, and the list height is expected to be
        // clamped to the 120dp cap. The single Cherry match leaves the height at WRAP_CONTENT.
        int max = (int) px(TypedValue.COMPLEX_UNIT_DIP, 120);
        type(input.editFilter, "a");
        assertEquals(max, input.recyclerSuggestions.getLayoutParams().height);

        type(input.editFilter, "cherry");
        assertEquals(RecyclerView.LayoutParams.WRAP_CONTENT, input.recyclerSuggestions.getLayoutParams().height);
    }

    @Test
    public void choosingASuggestionMovesItToTheChosenList() {
        // "ana" matches Banana, Mariana and Ananas, and the click takes the first row, Banana.
        choose("ana");
        assertEquals(List.of("Banana"), values(input.getSelected()));
        assertEquals(View.GONE, input.recyclerSuggestions.getVisibility());
        assertEquals(View.VISIBLE, input.textTitleSelected.getVisibility());
        assertEquals(View.VISIBLE, input.recyclerList.getVisibility());
        assertEquals(List.of("Banana"), rows(input.recyclerList, R.id.text_inserted));

        // A chosen entry leaves the pool, so "an" now yields only Mariana and Ananas.
        type(input.editFilter, "an");
        assertEquals(List.of("Mariana", "Ananas"), values(suggested));
    }

    @Test
    public void removingAChosenEntryGivesItBackAndTheNextTextFilters() {
        choose("ana");
        // The remove icon in the chosen row hands the entry to the remove listener. With the
        // chosen list then empty, the title and the list are expected to hide.
        input.recyclerList.getChildAt(0).findViewById(R.id.icon_remove).performClick();
        assertEquals("Banana", ((Fruit) events.get(events.size() - 1)).getValue());
        assertTrue(input.getSelected().isEmpty());
        assertEquals(View.GONE, input.textTitleSelected.getVisibility());
        assertEquals(View.GONE, input.recyclerList.getVisibility());

        // Banana is suggested again for "b", which shows it went back into the data.
        type(input.editFilter, "b");
        assertEquals(List.of("Banana"), values(suggested));
        assertEquals("filter b", events.get(events.size() - 1));
    }

    @Test
    public void focusOpensTheSuggestionsAndLosingItClearsTheText() {
        // Focus moves to the single field first and the log is cleared, so the next request is a
        // real focus gain and the assertions see only its events.
        activity.single.editFilter.requestFocus();
        events.clear();
        input.editFilter.requestFocus();
        assertEquals("focus true", events.get(events.size() - 1));
        assertEquals(View.VISIBLE, input.recyclerSuggestions.getVisibility());
        type(input.editFilter, "an");
        assertEquals(3, suggested.size());

        // Losing focus with unchosen text clears it, empties the suggestions and logs focus false
        // last.
        activity.single.editFilter.requestFocus();
        assertEquals("", input.editFilter.getText().toString());
        assertTrue(suggested.isEmpty());
        assertEquals("focus false", events.get(events.size() - 1));

        input.editFilter.requestFocus();
        // Banana is chosen from "an". A click on the field is then expected to reopen the
        // suggestions, which now omit Banana.
        choose("an");
        input.editFilter.performClick();
        assertEquals(View.VISIBLE, input.recyclerSuggestions.getVisibility());
        assertEquals(List.of("Mariana", "Ananas"), values(suggested));
    }

    @Test
    public void setInputFilterPutsTheCallersFieldInPlace() {
        input.setInputFilter(activity, R.layout.custom_input_filter);
        TextInputLayout custom = input.getInputFilter();
        assertEquals(R.id.custom_input_filter, custom.getId());
        // Index 0 in transitionsContainer shows that the caller's field took the top position, and
        // the hint is expected to carry over from the XML attributes.
        assertEquals(0, input.transitionsContainer.indexOfChild(custom));
        assertEquals("Fruits", custom.getHint().toString());

        type(custom.getEditText(), "che");
        assertEquals(List.of("Cherry"), values(suggested));
    }
}
