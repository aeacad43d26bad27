/*
 * Fills comment rows with a star rating, author, creation time and text for each entry. It reuses
 * a recycled row view when the list passes one and inflates a new one otherwise.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<CommentBean.CommentInfo> commentList;
	private Context context;

	public CommentAdapter(Context context, List<CommentBean.CommentInfo> ctList) {
		this.commentList = ctList;
		this.context = context;
	}

	public int getCount() {
		return commentList.size();
	}

	public Object getItem(int position) {
		return commentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are still looked up on every call, so a reused row is fully rebound to the new
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coment_list, null);
		}
		RatingBar ratebar = (RatingBar) convertView.findViewById(R.id.app_prdratingbar);
		TextView tvuser = (TextView) convertView.findViewById(R.id.tv_commentuser);
		TextView tvtime = (TextView) convertView.findViewById(R.id.tv_commenttime);
		TextView tvcontent = (TextView) convertView.findViewById(R.id.tv_comment);
		// Rank is parsed as a float, so "4.5" sets a rating of 4.5; a null rank throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		ratebar.setRating(Float.parseFloat(commentList.get(position).getRank()));

		tvuser.setText(commentList.get(position).getAuthor());
		tvtime.setText(commentList.get(position).getCreate());
		tvcontent.setText(commentList.get(position).getContent());

		return convertView;
	}

}
