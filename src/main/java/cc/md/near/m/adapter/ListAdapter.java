/*
 * Binds TypeBean items, supplied by RootAdapter's getDatas, to rows showing name, details and an
 * icon. The icon is loaded through the hosting SectActivity. Tapping a row's add image shows a
 * dialog. Only that dialog's callback marks the bean as checked, writes it through dbUpdate and
 * then sends the "M_TYPE_UPDATE" broadcast, in that order.
 */
package cc.md.near.m.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.TypeBean;

import com.jy.v12259.R;

import zline.base.DialogCallback;
import zline.base.RootActivity;
import zline.base.RootAdapter;

public class ListAdapter extends RootAdapter<TypeBean> {

    /**
     * Must also be a SectActivity, because getView and the dialog callback cast it to one.
     */
    RootActivity context;

    public ListAdapter(RootActivity context, AbsListView mListView) {
        super(context, mListView);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // inflater comes from RootAdapter.
            convertView = inflater.inflate(R.layout.item_list, null);
            holder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.near_iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
            holder.iv_next = (ImageView) convertView
                    .findViewById(R.id.item_iv_add);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The bean is final so that the listener and dialog callback below act on this row's item.
        final TypeBean itemBean = getDatas().get(position);
        holder.tv_name.setText(itemBean.getName());
        holder.tv_content.setText(itemBean.getDetails());

        ((SectActivity) context).imageLoad(holder.iv_icon, itemBean.getIcon());

        // Set again on every bind so that a recycled row's button points at its current bean.
        holder.iv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               context.showAlertDialog("添加成功", new DialogCallback() {
            	   
            	   @Override
            	public void callback() {
            		   // The flag is set before dbUpdate so the stored record includes the checked
            		   // state.
            		   itemBean.setItemCheck(true);
                       ((SectActivity) context).dbUpdate(itemBean);
           			  ((SectActivity) context).sendBroadcast("M_TYPE_UPDATE");
            	}
			});
            }
        });

        return convertView;
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_content;
        ImageView iv_next;
    }
}
