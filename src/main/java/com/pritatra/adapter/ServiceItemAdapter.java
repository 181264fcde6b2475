/*
 * Shows a list of CarModel entries as rows of an image and a name, and keeps one of them marked as
 * selected. Binding reads each model's isSelected flag to pick either the focus image with
 * header-coloured text or the plain image with block-coloured text. A row click moves the flag
 * from the index in lastPosition to the clicked index, redraws every row and then hands the
 * clicked model to the CarModelCallBack.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.CarModel;
import com.pritatra.interfaces.CarModelCallBack;
import com.pritatra.util.FontHelper;

import java.util.ArrayList;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.ServiceItemHolder> {

    /**
     * Index whose isSelected flag the next click clears. It starts at 0 and afterwards holds the
     * last clicked index.
     */
    private int lastPosition = 0;
    private ArrayList<CarModel> carModels;
    private Context context;
    private CarModelCallBack modelCallBack;

    public ServiceItemAdapter(Context context, ArrayList<CarModel> carModels, CarModelCallBack carModelCallBack) {
        this.carModels = carModels;
        this.context = context;
        this.modelCallBack = carModelCallBack;
    }

    @Override
    public ServiceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_car_model_layout, parent, false);
        FontHelper.applyFont(context, view);
        return new ServiceItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceItemHolder holder, final int position) {
        final CarModel carModel = carModels.get(position);
        if (carModel != null) {
            holder.carModel.setText(carModel.carModelName);

            if (carModel.isSelected) {
                holder.carModelImage.setImageResource(carModel.carModelImageFocus);
                holder.carModel.setTextColor(context.getResources().getColor(R.color.header_bgColor));
            } else {
                holder.carModelImage.setImageResource(carModel.carModelImage);
                holder.carModel.setTextColor(context.getResources().getColor(R.color.block));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before setting keeps a repeated click right: clicking index 2 while
                    // lastPosition is 2 clears and then sets the same flag, leaving it true.
                    carModels.get(lastPosition).isSelected = false;
                    carModels.get(position).isSelected = true;
                    lastPosition = position;
                    // Rebinds all rows, so both the old and the new selected row redraw, and each
                    // row gets a listener with its current position.
                    notifyDataSetChanged();

                    modelCallBack.onCarmodelClick(carModel);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        if (carModels != null && carModels.size() > 0) {
            return carModels.size();
        }
        return 0;
    }

    class ServiceItemHolder extends RecyclerView.ViewHolder {
        ImageView carModelImage;
        TextView carModel;

        ServiceItemHolder(View itemView) {
            super(itemView);

            carModel = (TextView) itemView.findViewById(R.id.txt_new_model_name);
            carModelImage = (ImageView) itemView.findViewById(R.id.img_new_cars);

        }
    }


}
