/*
 * Shows suggested InputEntry values in a RecyclerView and resizes that RecyclerView to suit how
 * many there are. The adapter keeps both the caller's list and the RecyclerView it fills.
 * updateList copies the new entries into the kept list, sets the view's height from the count, and
 * then notifies so the rows rebind. Tapping a row's container hands the entry at that position to
 * the SuggestionSelectionListener. Text size in pixels and text color come from the constructor.
 */
package br.com.syraria.takuno.maci.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.syraria.takuno.maci.InputEntry;
import br.com.syraria.takuno.maci.R;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    public interface SuggestionSelectionListener {
        void onSuggestionSelected(View view, InputEntry entry);
    }

    private LayoutInflater mInflater;
    private List<InputEntry> dataList;
    private float textSize;
    /**
     * Height in pixels given to the RecyclerView once it holds three or more suggestions; it is
     * truncated to int when applied.
     */
    private float maxHeight;
    private int textColor;
    /**
     * Used only by updateList, which rewrites this view's layout params to resize it.
     */
    private RecyclerView mRecyclerView;
    private SuggestionSelectionListener listener;

    public SuggestionAdapter(Context context, List<InputEntry> dataList, RecyclerView recyclerView, float maxHeight,
                             int textColor, float textSize, SuggestionSelectionListener onClickListener) {
        this.dataList = dataList;
        this.maxHeight = maxHeight;
        this.textSize = textSize;
        this.textColor = textColor;
        this.mInflater = LayoutInflater.from(context);
        this.listener = onClickListener;
        mRecyclerView = recyclerView;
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
        View view = mInflater.inflate(R.layout.item_suggestion, parent, false);
        return new ViewHolder(view, listener);
    }

    // binds the data to a view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InputEntry data = dataList.get(position);
        holder.textSuggestion.setText(data.getValue());
        holder.textSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.textSuggestion.setTextColor(textColor);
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
        protected TextView textSuggestion;
        protected ViewGroup line;

        public ViewHolder(View itemView, SuggestionSelectionListener listener) {
            super(itemView);

            textSuggestion = (TextView) itemView.findViewById(R.id.text_suggestion);
            line = (ViewGroup) itemView.findViewById(R.id.line_suggestion);

            // The click target is the whole row container rather than just the text. A NO_POSITION
            // (-1) result during removal or a pending layout makes getItem return null for the
            // listener.
            line.setOnClickListener(view -> listener.onSuggestionSelected(view, getItem(getAdapterPosition())));
        }

    }

    public void updateList(List<InputEntry> list) {
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        // The same-list guard avoids clearing the source before copying from it. A null list still
        // clears the kept list, so the adapter ends up empty.
        if (this.dataList != list) {
            this.dataList.clear();
            if (list != null) {
                this.dataList.addAll(list);
            }
        }

        // no suggestions hide the list; three or more cap its height
        if (list == null || list.isEmpty()) {
            params.height = 0;
        } else if (list.size() >= 3) {
            params.height = (int) maxHeight;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The params object is changed in place, and setLayoutParams is called so the new height
        // triggers a layout pass.
        mRecyclerView.setLayoutParams(params);
        notifyDataSetChanged();
    }

}
