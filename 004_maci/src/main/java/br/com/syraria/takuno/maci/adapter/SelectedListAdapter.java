/*
 * Shows a list of InputEntry values in a RecyclerView, one row per entry, each with its text and a
 * remove icon. The adapter keeps the list it was given and changes that same list in place through
 * clearList and updateList, then calls notifyDataSetChanged so every row rebinds. Tapping a row's
 * remove icon hands that row's entry to the RemoveSelectionListener, and the adapter itself
 * removes nothing. Text size and color come from the constructor and are reapplied on every bind.
 */
package br.com.syraria.takuno.maci.adapter;

import android.content.Context;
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

public class SelectedListAdapter extends RecyclerView.Adapter<SelectedListAdapter.ViewHolder> {

    public interface RemoveSelectionListener {
        void onRemoveSelected(View view, InputEntry entry);
    }

    private LayoutInflater mInflater;
    /**
     * Held by reference, so clearList and updateList also change the caller's list; both methods
     * need it to be non-null.
     */
    private List<InputEntry> dataList;
    /**
     * Read as pixels, because onBindViewHolder applies it with COMPLEX_UNIT_PX.
     */
    private float textSize;
    private int textColor;
    private RemoveSelectionListener listener;

    public SelectedListAdapter(Context context, List<InputEntry> dataList, int textColor, float textSize, RemoveSelectionListener listener) {
        this.dataList = dataList;
        this.textSize = textSize;
        this.textColor = textColor;
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    // returns the entry at the given position, or null if out of range
    public InputEntry getItem(int pos) {
        if (dataList != null && pos >= 0 && pos < dataList.size()) {
            return dataList.get(pos);
        } else {
            return null;
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_inserted, parent, false);
        return new ViewHolder(view, listener);
    }

    // binds the data to a view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InputEntry data = dataList.get(position);
        holder.textInserted.setText(data.getValue());
        holder.textInserted.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.textInserted.setTextColor(textColor);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView iconRemove;
        protected TextView textInserted;

        public ViewHolder(View itemView, RemoveSelectionListener listener) {
            super(itemView);

            iconRemove = (ImageView) itemView.findViewById(R.id.icon_remove);
            textInserted = (TextView) itemView.findViewById(R.id.text_inserted);

            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or a
            // layout is pending, so getItem turns that into null and the listener can receive a
            // null entry.
            iconRemove.setOnClickListener(view -> listener.onRemoveSelected(view, getItem(getAdapterPosition())));
        }

    }

    /**
     * Empties the shared list, so the caller's list is emptied too, and then redraws every row.
     */
    public void clearList() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    public void updateList(List<InputEntry> list) {
        // If the caller passes the adapter's own list, clearing it first would empty both, and
        // addAll would then copy nothing, so the copy is skipped and only a refresh runs.
        if (this.dataList != list) {
            this.dataList.clear();
            this.dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

}
