/*
 * Shows a list of InputEntry values as rows in a RecyclerView, styling each row's text with the
 * pixel size and color given at construction. A click on a row looks up the entry at the holder's
 * current adapter position and passes it, with the clicked view, to the selection listener.
 * updateList copies new data into the existing list, notifies the view, then sizes the
 * RecyclerView to wrap its rows, capped at maxHeight.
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

/**
 * Class responsible to show the suggestions inside MACI.
 */
@SuppressWarnings("WeakerAccess")
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

	/**
	 * updateList copies into this list instead of replacing the reference, so it must be mutable
	 * and non-null when updateList runs.
	 */
	private List<InputEntry> dataList;

	private LayoutInflater mInflater;

	private float maxHeight;
	private float textSize;
	private int textColor;
	private  SuggestionSelectionListener listener;

	private RecyclerView mRecyclerView;

    public SuggestionAdapter(Context context, List<InputEntry> dataList, RecyclerView recyclerView, float maxHeight, int textColor, float textSize, SuggestionSelectionListener onClickListener) {
        this.dataList = dataList;
		this.maxHeight = maxHeight;
		this.textSize = textSize;
		this.textColor = textColor;
		this.mInflater = LayoutInflater.from(context);
		this.listener = onClickListener;
		this.mRecyclerView = recyclerView;
    }

	/**
	 * Returns null for positions outside the list, such as -1 from a holder no longer bound, so a
	 * listener can receive a null model.
	 */
	public InputEntry getItem(int pos) {
		if (dataList != null && pos >= 0 && pos < dataList.size()) {
			return dataList.get(pos);
		}
		return null;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view =  mInflater.inflate(R.layout.item_suggestion, parent, false);
		return new ViewHolder(view, this.listener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		InputEntry data = dataList.get(position);
		holder.textSuggestion.setText(data.getValue());
		// The size is applied in raw pixels, not scaled sp.
		holder.textSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.textSuggestion.setTextColor(textColor);
	}

	@Override
	public int getItemCount() {
		if (dataList != null) return dataList.size();
		return 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView textSuggestion;
		protected ViewGroup line;
		public ViewHolder(View itemView, final SuggestionSelectionListener listener) {
			super(itemView);
			textSuggestion = (TextView) itemView.findViewById(R.id.text_suggestion);
			line = (ViewGroup) itemView.findViewById(R.id.line_suggestion);
			// The position is read when the click happens, so the entry matches the data at that
			// moment.
			line.setOnClickListener(view -> listener.onSuggestionSelected(view, getItem(getAdapterPosition())));
		}
	}

	public interface SuggestionSelectionListener {
		void onSuggestionSelected(View view, InputEntry model);
	}

	public void updateList(List<InputEntry> list) {
		ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
		// If the same list object is passed, clearing it would empty the new data as well, so the
		// copy is skipped and only the notify and resize run.
		if (dataList != list) {
			dataList.clear();
			if (list != null) dataList.addAll(list);
		}
		// The RecyclerView hears of the new data before it is measured below.
		notifyDataSetChanged();

		if (list != null && !list.isEmpty()) {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mRecyclerView.setLayoutParams(layoutParams);

			// Measuring with no size limits gives the full height of all rows.
			mRecyclerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int height = mRecyclerView.getMeasuredHeight();

			// With maxHeight 300, a measured 450 is fixed at 300px, while a measured 200 keeps
			// WRAP_CONTENT.
			if (height > maxHeight) layoutParams.height = (int) maxHeight;

			mRecyclerView.setLayoutParams(layoutParams);
		}
		else {
			// A null or empty list sets the stored height to zero.
			layoutParams.height = 0;
		}
	}
}
