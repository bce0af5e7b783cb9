/*
 * Backs a flat ListView with one row per WzMateria, showing name, specification, unit and material
 * quality. Positions index directly into the held list. setData replaces that list as a whole
 * before the view redraws.
 */
package com.ixvivel.mobilewzys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.WzMateria;

import java.util.List;

/**
 * 物资材料列表：名称、规格型号、单位、材质
 */
public class WzMateriaAdapter extends BaseAdapter {
	private Context context;
	private List<WzMateria> list;

	public WzMateriaAdapter(Context context, List<WzMateria> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<WzMateria> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row of it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; all four texts are set again from the current item
		// below, so nothing stale stays visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wz_materia, parent, false);
		}
		WzMateria materia = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_materia_name)).setText(materia.getName());
		((TextView) convertView.findViewById(R.id.tv_materia_spec)).setText(materia.getSpecificationType());
		((TextView) convertView.findViewById(R.id.tv_materia_unit)).setText(materia.getUnit());
		((TextView) convertView.findViewById(R.id.tv_materia_quality)).setText(materia.getMaterialQuality());
		return convertView;
	}
}
