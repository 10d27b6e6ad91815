/*
 * Adapts the list of station maps from RouteLoader into ListView rows, each showing the station
 * name, a timeline image and a line label. The first row gets a start image, the last an end image
 * and the rest a middle image, each in Purple or Green. A stop whose own "line" is neither Purple
 * nor Green borrows a neighbour's line; in a middle row whose previous and next stops lie on
 * different lines it is drawn as an interchange with red text and a visible interchange icon.
 * Subviews are cached in RouteViewHolder through the row's tag.
 */
package com.obdero.metro.bangalore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteAdapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> routes;
    private Context context;
    /**
     * Static, shared by all adapters, and fetched again each time a new row is inflated.
     */
    private static LayoutInflater inflater = null;

    public RouteAdapter(ArrayList<HashMap<String, String>> routes, Context context){
        this.context = context;
        this.routes = routes;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    /**
     * Items and ids carry no data here; rows are built from routes by position in getView.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteViewHolder holder;
        // A row is inflated only when ListView has none to recycle; the holder rides along in the
        // view's tag.
        if(convertView==null){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_route, null);
            holder = new RouteViewHolder();
            holder.stationText = (TextView) convertView.findViewById(R.id.route_station_name);
            holder.lineText = (TextView) convertView.findViewById(R.id.route_station_line);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.img_timeline);
            holder.interchangeIcon = (ImageView) convertView.findViewById(R.id.interchange_man);
            // Saves the layout's own text colors so getView can restore them after an interchange
            // row set the red color.
            holder.lineTextColors = holder.lineText.getTextColors();
            convertView.setTag(holder);
        }
        else
            holder = (RouteViewHolder) convertView.getTag();

        if (routes.size() > 0) {
            holder.stationText.setText(routes.get(position).get("station"));
            // Reset on every bind because a recycled row may still show the icon and the red line
            // text from an earlier interchange row.
            holder.interchangeIcon.setVisibility(View.GONE);
            holder.lineText.setTextColor(holder.lineTextColors);

            // First row: its own line if Purple or Green, otherwise the next stop's line, compared
            // without case. E.g. a first stop on neither line followed by a Green stop gets
            // route_start_g and "Green Line".
            if (position == 0) {
                if (routes.get(position).get("line").equalsIgnoreCase("Purple")) {
                    holder.lineIcon.setImageResource(R.drawable.route_start_p);
                    holder.lineText.setText("Purple Line");
                } else if (routes.get(position).get("line").equalsIgnoreCase("Green")) {
                    holder.lineIcon.setImageResource(R.drawable.route_start_g);
                    holder.lineText.setText("Green Line");
                }
                else if (routes.get(position + 1).get("line").equalsIgnoreCase("Purple")) {
                    holder.lineIcon.setImageResource(R.drawable.route_start_p);
                    holder.lineText.setText("Purple Line");
                } else if (routes.get(position + 1).get("line").equalsIgnoreCase("Green")) {
                    holder.lineIcon.setImageResource(R.drawable.route_start_g);
                    holder.lineText.setText("Green Line");
                }
            }

            else if (position == routes.size() - 1) {
                // Last row mirrors the first, falling back to the previous stop's line.
                if (routes.get(position).get("line").equalsIgnoreCase("Purple")) {
                    holder.lineIcon.setImageResource(R.drawable.route_end_p);
                    holder.lineText.setText("Purple Line");
                } else if (routes.get(position).get("line").equalsIgnoreCase("Green")) {
                    holder.lineIcon.setImageResource(R.drawable.route_end_g);
                    holder.lineText.setText("Green Line");
                }
                else if (routes.get(position - 1).get("line").equalsIgnoreCase("Purple")) {
                    holder.lineIcon.setImageResource(R.drawable.route_end_p);
                    holder.lineText.setText("Purple Line");
                } else if (routes.get(position - 1).get("line").equalsIgnoreCase("Green")) {
                    holder.lineIcon.setImageResource(R.drawable.route_end_g);
                    holder.lineText.setText("Green Line");
                }
            }

            else {
                // Middle row: its own line if Purple or Green; otherwise the previous stop's line
                // decides, and it becomes an interchange only when the next stop is on the other
                // line.
                if (routes.get(position).get("line").equalsIgnoreCase("Purple")) {
                    holder.lineIcon.setImageResource(R.drawable.route_mid_p);
                    holder.lineText.setText("Purple Line");
                } else if (routes.get(position).get("line").equalsIgnoreCase("Green")) {
                    holder.lineIcon.setImageResource(R.drawable.route_mid_g);
                    holder.lineText.setText("Green Line");
                } else if (routes.get(position - 1).get("line").equalsIgnoreCase("Purple")) {
                    // E.g. stops Purple, X, Green with X on neither line: the X row shows
                    // route_mid_p_g, the red interchange label and the icon.
                    if (routes.get(position + 1).get("line").equalsIgnoreCase("Green")) {
                        holder.lineIcon.setImageResource(R.drawable.route_mid_p_g);
                        holder.lineText.setTextColor(holder.interchangeColor);
                        holder.lineText.setText("Interchange from Purple to Green Line");
                        holder.interchangeIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.lineIcon.setImageResource(R.drawable.route_mid_p);
                        holder.lineText.setText("Purple Line");
                    }
                } else if (routes.get(position - 1).get("line").equalsIgnoreCase("Green")) {
                    if (routes.get(position + 1).get("line").equalsIgnoreCase("Purple")) {
                        holder.lineIcon.setImageResource(R.drawable.route_mid_g_p);
                        holder.lineText.setTextColor(holder.interchangeColor);
                        holder.lineText.setText("Interchange from Green to Purple Line");
                        holder.interchangeIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.lineIcon.setImageResource(R.drawable.route_mid_g);
                        holder.lineText.setText("Green Line");
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a row's subviews; interchangeColor is parsed once per holder and lineTextColors holds
     * the colors captured at inflation.
     */
    public static class RouteViewHolder {
        public TextView stationText, lineText;
        public ImageView lineIcon, interchangeIcon;
        int interchangeColor = Color.parseColor("#ff061c");
        ColorStateList lineTextColors;
    }

}
