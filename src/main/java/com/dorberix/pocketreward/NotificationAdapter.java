/*
 * Binds NotificationModel entries to rows inflated from the notification_list layout; each row
 * shows title, text and time in the three text views held by ViewHolder.
 */
package com.dorberix.pocketreward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.pocketreward.model.NotificationModel;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    // variable Assains
    private static final String Tag = "RecyclerView";
    /**
     * Stores the caller's list reference itself, so getItemCount and binding follow changes the
     * caller makes, provided it calls notifyDataSetChanged afterwards.
     */
    private final ArrayList<NotificationModel> notificationModelArrayList;
    private final Context reContext;

    //Constructor
    public NotificationAdapter(Context reContext,ArrayList<NotificationModel> notificationModelArrayList) {
        this.reContext = reContext;
        this.notificationModelArrayList = notificationModelArrayList;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the row layout's own size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list,parent,false);
        // give view to holder class
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Reads the model at the given position for each of the three fields; position is always
        // below getItemCount.
        holder.NotifyTitle.setText(notificationModelArrayList.get(position).getNotifyTitle());
        holder.NotifyText.setText(notificationModelArrayList.get(position).getNotifyText());
        holder.NotifyTime.setText(notificationModelArrayList.get(position).getNotifyTime());

    }

    @Override
    public int getItemCount() {
        return notificationModelArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView NotifyTitle,NotifyText,NotifyTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looks up the three text views once per row, so binding a recycled row does not
            // search the view tree again.
            NotifyTitle =  itemView.findViewById(R.id.NotifyTitle);
            NotifyText =  itemView.findViewById(R.id.NotifyText);
            NotifyTime =  itemView.findViewById(R.id.NotifyTime);

        }
    }
}
