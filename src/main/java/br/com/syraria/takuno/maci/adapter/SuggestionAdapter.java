package br.com.syraria.takuno.maci.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.syraria.takuno.maci.InputEntry;
import br.com.syraria.takuno.maci.R;

import java.util.List;

/**
 * Lists suggestions for the current input. Each update resizes the RecyclerView to fit its rows,
 * up to maxHeight.
 */
public class SuggestionAdapter<T extends InputEntry> extends RecyclerView.Adapter<SuggestionAdapter<T>.ViewHolder> {

    /**
     * Data to show in suggestion
     */
    private List<T> dataList;

    /**
     * Listener for selected event
     */
    private SuggestionSelectionListener listener;

    /**
     * Inflater
     */
    private LayoutInflater mInflater;

    /**
     * Text size
     */
    private float textSize;

    /**
     * Max height of the list
     */
    private float maxHeight;

    /**
     * Text color
     */
    private int textColor;

    /**
     * Recycler view
     */
    private RecyclerView mRecyclerView;

    /**
     * Constructor
     *
     * @param context
     * @param dataList
     * @param textColor
     */
    public SuggestionAdapter(Context context,
                             List<T> dataList,
                             RecyclerView recyclerView,
                             float maxHeight,
                             @ColorInt int textColor,
                             float textSize,
                             SuggestionSelectionListener onClickListener) {
        this.dataList = dataList;
        this.maxHeight = maxHeight;
        this.textSize = textSize;
        this.textColor = textColor;
        this.mInflater = LayoutInflater.from(context);
        this.listener = onClickListener;
        this.mRecyclerView = recyclerView;
    }

    /**
     * Get object related to item position
     *
     * @param pos
     * @return
     */
    public T getItem(int pos) {
        // Returns null for positions outside the list, including NO_POSITION (-1) after a row is
        // removed. The selection listener then receives a null entry.
        if (dataList != null && pos >= 0 && pos < dataList.size()) {
            return dataList.get(pos);
        }
        return null;
    }

    @Override
    public SuggestionAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_suggestion, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(SuggestionAdapter<T>.ViewHolder holder, final int position) {
        T data = dataList.get(position);
        holder.textSuggestion.setText(data.getValue());
        // textSize is applied as raw pixels, not sp, so the caller converts it beforehand.
        holder.textSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.textSuggestion.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    /**
     * Class to hold item info
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Text of suggestion
         */
        protected TextView textSuggestion;

        /**
         * Line of suggestion
         */
        protected ViewGroup line;

        /**
         * Constructor
         *
         * @param itemView
         */
        public ViewHolder(View itemView, final SuggestionSelectionListener listener) {
            super(itemView);

            this.textSuggestion = itemView.findViewById(R.id.text_suggestion);
            this.line = itemView.findViewById(R.id.line_suggestion);

            // The whole row is clickable, not only the text. The position is resolved at click
            // time.
            this.line.setOnClickListener(
                    (view) -> listener.onSuggestionSelected(view, getItem(getAdapterPosition())));
        }
    }

    /**
     * Interface of click event listener
     */
    public interface SuggestionSelectionListener<T extends InputEntry> {
        void onSuggestionSelected(View view, T entry);
    }

    public void updateList(List<T> list) {
        // These are the RecyclerView's own params object, changed in place below.
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

        // The copy is skipped when the caller passes the backing list itself, since clearing it
        // would lose the data. A null list only empties the backing list.
        if (dataList != list) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
        }
        // The RecyclerView hears of the new data before it is measured below.
        this.notifyDataSetChanged();

        // Se não tem dados para atualizar, retornamos a listagem para vazio
        if (list == null || list.isEmpty()) {
            params.height = 0;
        } else {
            // Ajustando o tamanho de acordo com o quanto ela vai ocupar na tela
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // WRAP_CONTENT has to be set before measuring, or the measure would report the
            // previous fixed height.
            mRecyclerView.setLayoutParams(params);
            // A measure spec of 0 is UNSPECIFIED mode with size 0, so the view reports the full
            // height its rows need.
            mRecyclerView.measure(0, 0);
            int height = mRecyclerView.getMeasuredHeight();
            if (height > maxHeight) {
                // The height is capped and truncated. For example, maxHeight 400.7 with a measured
                // 600 gives 400. Content shorter than the cap keeps WRAP_CONTENT.
                params.height = (int) maxHeight;
            }
            mRecyclerView.setLayoutParams(params);
        }
    }
}
