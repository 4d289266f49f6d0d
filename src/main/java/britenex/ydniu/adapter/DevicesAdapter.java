/*
 * Lists cling Device objects in the platform's one-line row layout, showing each device's friendly
 * name in place of the default toString text.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.fourthline.cling.model.meta.Device;

/**
 * 投屏设备列表，每行显示设备名称。
 */
public class DevicesAdapter extends ArrayAdapter<Device> {

    public DevicesAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills it from toString; the text is then
        // overwritten.
        TextView view = (TextView) super.getView(position, convertView, parent);
        Device device = getItem(position);
        view.setText(device.getDetails().getFriendlyName());
        return view;
    }
}
