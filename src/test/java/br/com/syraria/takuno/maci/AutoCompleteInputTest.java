/*
 * Robolectric tests for the single-choice AutoCompleteInput hosted by ExampleActivity, whose
 * single field starts with Banana, Mango and Apple. setUp builds the activity and registers
 * listeners: one keeps the latest suggestion list, and two append filter and focus changes as
 * strings to events. Each test drives the field with the type helper shared from
 * MultipleAutoCompleteInputTest, then checks the widget's views, getSelected and the recorded
 * calls. The choose helper types a filter, clicks the first suggestion row and drains the main
 * looper.
 */
package br.com.syraria.takuno.maci;

import static br.com.syraria.takuno.maci.MultipleAutoCompleteInputTest.px;
import static br.com.syraria.takuno.maci.MultipleAutoCompleteInputTest.type;
import static br.com.syraria.takuno.maci.MultipleAutoCompleteInputTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.syraria.takuno.maci.ExampleActivity.Fruit;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteInputTest {

    private ExampleActivity activity;
    private AutoCompleteInput<Fruit> input;
    /**
     * Filter and focus callbacks append here in call order, so tests read the last element to
     * check the latest change.
     */
    private final List<Object> events = new ArrayList<>();
    private List<Fruit> suggested;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        input = activity.single;
        // Stores a copy of each reported list, so suggested is a snapshot of the last callback
        // rather than a reference into the widget.
        input.setSuggestionUpdateListener(list -> suggested = new ArrayList<Fruit>(list));
        input.setFilterChangeListener(filter -> events.add("filter " + filter));
        input.setFilterFocusListener(focus -> events.add("focus " + focus));
    }

    /**
     * Typing comes first so that a suggestion row exists at index 0. The returned value is the
     * first entry of the last reported suggestions, which the tests compare by identity with
     * getSelected.
     */
    private Fruit choose(String text) {
        type(input.editFilter, text);
        input.recyclerSuggestions.getChildAt(0).performClick();
        // Runs everything queued on the main looper, so the click's effects are settled before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return suggested.get(0);
    }

    @Test
    public void appliesItsOwnLayoutAttributes() {
        assertEquals("Fruit", input.getInputFilter().getHint().toString());
        assertEquals(Color.parseColor("#E3F2FD"), ((ColorDrawable) input.recyclerSuggestions.getBackground()).getColor());

        type(input.editFilter, "an");
        TextView suggestion = input.recyclerSuggestions.getChildAt(0).findViewById(R.id.text_suggestion);
        assertEquals(Color.parseColor("#4A148C"), suggestion.getCurrentTextColor());
        assertEquals(px(TypedValue.COMPLEX_UNIT_SP, 16), suggestion.getTextSize(), 0.01f);
        assertEquals((int) px(TypedValue.COMPLEX_UNIT_DIP, 90), input.recyclerSuggestions.getLayoutParams().height);
    }

    @Test
    public void choosingASuggestionWritesItAndTypingDropsIt() {
        type(input.editFilter, "aN");
        // Matching ignores case: "aN" is found inside Banana and Mango but not Apple, so two
        // entries are suggested and exactly one filter event is logged.
        assertEquals(List.of("Banana", "Mango"), values(suggested));
        assertEquals(List.of("filter aN"), events);

        Fruit banana = choose("ban");
        assertEquals("Banana", input.editFilter.getText().toString());
        assertSame(banana, input.getSelected());
        // Index 2 of getCompoundDrawables is the right-side drawable, expected while a choice is
        // held and expected gone once the text is edited.
        assertNotNull(input.editFilter.getCompoundDrawables()[2]);
        assertEquals(View.GONE, input.recyclerSuggestions.getVisibility());
        assertEquals("filter ban", events.get(events.size() - 1));

        // Editing the chosen text, even to a prefix of it, is expected to drop the selection and
        // reopen the suggestions.
        type(input.editFilter, "Banan");
        assertNull(input.getSelected());
        assertNull(input.editFilter.getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, input.recyclerSuggestions.getVisibility());
        assertEquals(List.of("Banana"), values(suggested));
    }

    @Test
    public void anEntryWithoutValueIsNeverSuggested() {
        // fruits returns a new ArrayList, so an entry with a null value can be appended before the
        // list is handed over.
        List<Fruit> data = ExampleActivity.fruits("Apple");
        data.add(new Fruit(null));
        input.setData(data);
        type(input.editFilter, "p");
        assertEquals(List.of("Apple"), values(suggested));
    }

    @Test
    public void losingFocusKeepsOnlyAChosenText() {
        input.editFilter.requestFocus();
        type(input.editFilter, "man");
        // Moving focus to the other widget on the same screen makes this field lose focus. Text
        // that was typed but not chosen is then cleared and the suggestions empty.
        activity.multiple.editFilter.requestFocus();
        assertEquals("", input.editFilter.getText().toString());
        assertTrue(suggested.isEmpty());
        assertEquals("focus false", events.get(events.size() - 1));

        input.editFilter.requestFocus();
        assertEquals("focus true", events.get(events.size() - 1));
        Fruit mango = choose("man");
        activity.multiple.editFilter.requestFocus();
        assertEquals("Mango", input.editFilter.getText().toString());
        assertSame(mango, input.getSelected());
        assertEquals("focus false", events.get(events.size() - 1));
    }

    @Test
    public void setInputFilterPutsTheCallersFieldInPlace() {
        // The caller's layout replaces the field, and the hint from the XML attributes is expected
        // on the new one.
        input.setInputFilter(activity, R.layout.custom_input_filter);
        TextInputLayout custom = input.getInputFilter();
        assertEquals(R.id.custom_input_filter, custom.getId());
        assertEquals("Fruit", custom.getHint().toString());

        type(custom.getEditText(), "app");
        assertEquals(List.of("Apple"), values(suggested));
    }
}
