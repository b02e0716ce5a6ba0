package br.com.syraria.takuno.maci;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The example host: an AppCompat activity whose layout holds both widgets, each given its data.
 */
public class ExampleActivity extends AppCompatActivity {

    public static class Fruit implements InputEntry {
        private final String name;

        public Fruit(String name) {
            this.name = name;
        }

        @Override
        public String getValue() {
            return name;
        }
    }

    static List<Fruit> fruits(String... names) {
        List<Fruit> list = new ArrayList<>();
        for (String name : names)
            list.add(new Fruit(name));
        return list;
    }

    MultipleAutoCompleteInput<Fruit> multiple;
    AutoCompleteInput<Fruit> single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);

        multiple = findViewById(R.id.fruits);
        single = findViewById(R.id.fruit);
        // MultipleAutoCompleteInput moves entries in and out of the list it is given
        multiple.setData(fruits("Banana", "Mariana", "Apple", "Ananas", "Cherry"));
        single.setData(fruits("Banana", "Mango", "Apple"));
    }
}
