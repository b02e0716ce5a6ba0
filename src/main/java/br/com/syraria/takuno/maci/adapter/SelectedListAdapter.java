/*
 * Shows a list of selected entries in a RecyclerView, each row giving the entry's value as text
 * with the set pixel size and colour, plus a remove icon. Tapping the icon passes that row's entry
 * to the RemoveSelectionListener. The adapter keeps the caller's list by reference, and updateList
 * and clearList change that list in place before redrawing.
 */
package br.com.syraria.takuno.maci.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.syraria.takuno.maci.InputEntry;
import br.com.syraria.takuno.maci.R;

import java.util.List;

public class SelectedListAdapter<T extends InputEntry> extends RecyclerView.Adapter<SelectedListAdapter<T>.ViewHolder> {

    /**
     * Data to show in suggestion
     */
    private List<T> dataList;

    /**
     * Inflater
     */
    private LayoutInflater mInflater;

    /**
     * Text size
     */
    private float textSize;

    /**
     * Text color
     */
    private int textColor;

    /**
     * Listener for remove selection event
     */
    private RemoveSelectionListener listener;

    /**
     * Constructor
     *
     * @param context
     * @param dataList
     */
    public SelectedListAdapter(Context context,
                               List<T> dataList,
                               @ColorInt int textColor,
                               float textSize,
                               RemoveSelectionListener listener) {
        // The list is stored without copying, so clearList and updateList also change the list the
        // caller passed in.
        this.dataList = dataList;
        this.textSize = textSize;
        this.textColor = textColor;
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Get object related to item position
     *
     * @param pos
     * @return
     */
    public T getItem(int pos) {
        // A missing list or out-of-range position gives null, so a click on a holder that is no
        // longer bound (position -1) reaches the listener with a null entry.
        if (dataList != null && pos >= 0 && pos < dataList.size()) {
            return dataList.get(pos);
        }
        return null;
    }

    @Override
    public SelectedListAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = mInflater.inflate(R.layout.item_inserted, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(SelectedListAdapter<T>.ViewHolder holder, final int position) {
        T data = dataList.get(position);
        holder.textInserted.setText(data.getValue());
        // The unit is pixels, so textSize must already be in px, not sp.
        holder.textInserted.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.textInserted.setTextColor(textColor);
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
         * Icon that indicates deletion
         */
        protected ImageView iconRemove;

        /**
         * Text of element inserted
         */
        protected TextView textInserted;

        /**
         * Constructor
         *
         * @param itemView
         */
        public ViewHolder(View itemView, final RemoveSelectionListener listener) {
            super(itemView);

            this.iconRemove = itemView.findViewById(R.id.icon_remove);
            this.textInserted = itemView.findViewById(R.id.text_inserted);

            // The position is read when the click happens rather than at bind time, so the entry
            // matches the row's current place. The listener must be non-null.
            this.iconRemove.setOnClickListener(
                    (view) -> listener.onRemoveSelected(view, getItem(getAdapterPosition())));
        }
    }

    /**
     * Interface of click event listener
     */
    public interface RemoveSelectionListener<T extends InputEntry> {
        void onRemoveSelected(View view, T entry);
    }

    public void clearList() {
        // Unlike getItemCount, this needs a non-null list.
        dataList.clear();
        this.notifyDataSetChanged();
    }

    public void updateList(List<T> list) {
        // If the adapter's own list is passed back in, clearing it first would empty it before the
        // copy, so the copy is skipped and only the redraw runs.
        if (dataList != list) {
            dataList.clear();
            dataList.addAll(list);
        }
        this.notifyDataSetChanged();
    }
}
