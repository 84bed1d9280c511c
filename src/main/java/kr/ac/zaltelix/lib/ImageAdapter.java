/*
 * Feeds the main-menu grid from three parallel arrays that share one index: flags, titles and
 * badges. The constructor stores the indices of the kept entries in items. Every grid position is
 * then mapped through items, so the hidden entries never put titles or badges out of step. Each
 * cell shows an icon chosen by the flag, the title, the flag itself in a hidden text view, and a
 * badge when one is present.
 */
package kr.ac.zaltelix.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// 메인 메뉴 그리드: 플래그가 "false"가 아닌 항목만 순서대로 표시
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private String[] flags;
	private String[] titles;
	private String[] badges;
	/**
	 * Maps grid positions to array indices. For example, flags {"seat_true","false","qrcode_true"}
	 * give items {0, 2}, so position 1 reads index 2.
	 */
	private ArrayList<Integer> items = new ArrayList<Integer>();

	public ImageAdapter(Context context, String[] flags, String[] titles, String[] badges) {
		this.context = context;
		this.flags = flags;
		this.titles = titles;
		this.badges = badges;
		for (int i = 0; i < flags.length; i++) {
			// The comparison is exact, so any value other than the literal "false" keeps the
			// entry.
			if (!"false".equals(flags[i])) {
				items.add(i);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return flags[items.get(position)];
	}

	@Override
	public long getItemId(int position) {
		// The id is the grid position, not the array index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are, so every child view below is reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
		}
		int index = items.get(position);
		String flag = flags[index];
		String badge = badges[index];

		((ImageView) convertView.findViewById(R.id.grid_item_image)).setImageResource(GetIcon(flag));
		((TextView) convertView.findViewById(R.id.grid_item_title)).setText(titles[index]);
		((TextView) convertView.findViewById(R.id.grid_item_title_gone)).setText(flag);

		TextView badgeView = (TextView) convertView.findViewById(R.id.grid_item_badge);
		// The badge is shown only when it is non-null, non-empty and not "0". Otherwise it is
		// hidden, so a recycled cell does not keep an old badge.
		if (badge != null && !badge.equals("") && !badge.equals("0")) {
			badgeView.setText(badge);
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private int GetIcon(String flag) {
		// Any flag not listed here gets icon_faq.
		switch (flag) {
		case "seat_true": return R.drawable.icon_seat;
		case "media_true": return R.drawable.icon_media;
		case "study_true": return R.drawable.icon_study;
		case "myclicker_true": return R.drawable.icon_myclicker;
		case "beacon_true": return R.drawable.icon_beacon;
		case "wifi_true": return R.drawable.icon_wifi;
		case "qrcode_true": return R.drawable.icon_qrcode;
		case "app_singin_true": return R.drawable.icon_app_singin;
		case "idcard_true": return R.drawable.icon_idcard;
		case "push_true": return R.drawable.icon_push;
		case "schedule_true": return R.drawable.icon_schedule;
		case "timetable_true": return R.drawable.icon_timetable;
		case "locker_true": return R.drawable.icon_locker;
		default: return R.drawable.icon_faq;
		}
	}
}
