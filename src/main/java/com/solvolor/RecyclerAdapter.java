/*
 * Shows a list of Part objects as rows inflated from item_manual. Each row gets the part's image
 * and turn-permission bitmap, the two side texts and the count. The inchMode flag passed to the
 * constructor decides whether the sides come from the inch getters or the raw strings. Taps and
 * long presses on the image are both passed to the MainActivityManual.MyInterface callback as the
 * row position plus a flag telling them apart.
 */
package com.solvolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    /**
     * Kept as the caller's own list, so getItemCount and onBindViewHolder always read its current
     * contents.
     */
    private List<Part> parts;
    private LayoutInflater inflater;
    private MainActivityManual.MyInterface mMyInterface;
    private boolean inchMode;

    RecyclerAdapter(Context context, List<Part> parts, Boolean inchMode, MainActivityManual.MyInterface myInterface) {
        this.parts = parts;
        this.inflater = LayoutInflater.from(context);
        mMyInterface = myInterface;
        this.inchMode = inchMode;
    }

    @NonNull
    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_manual, viewGroup, false);
        return new RecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter.ViewHolder holder, final int position) {
        Part part = parts.get(position);
        // getImage rescales the part's bitmap and stores the result back in the part, so this
        // happens again on every bind of the row.
        holder.partImage.setImageBitmap(part.getImage());
        holder.turnPermission.setImageBitmap(part.getImageTurnPermission());
        // Fixed at construction, so switching units means building a new adapter.
        if (inchMode) {
            holder.text_a.setText(part.getAinch());
            holder.text_b.setText(part.getBinch());
        } else {
            holder.text_a.setText(part.getA());
            holder.text_b.setText(part.getB());
        }
        holder.text_n.setText(part.getN());

        // position is captured when the row is bound, so if the list changes and the row is not
        // rebound, the callback receives the old index.
        holder.partImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyInterface.onClick(position, false);
            }
        });

        holder.partImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for the same touch.
                mMyInterface.onClick(position, true);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }


    /**
     * Finds the row's views once, when the row is inflated, so each later bind only sets values on
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
    ConstraintLayout constraintLayout;
    ImageView partImage, turnPermission;
    TextView text_a, text_b, text_n;
    ViewHolder(@NonNull View itemView) {
        super(itemView);
            constraintLayout = itemView.findViewById(R.id.constraint);
            partImage = itemView.findViewById(R.id.item_image);
            turnPermission = itemView.findViewById(R.id.turnPartPermission);
            text_a = itemView.findViewById(R.id.item_text_A);
            text_b = itemView.findViewById(R.id.item_text_B);
            text_n = itemView.findViewById(R.id.item_text_N);
    }
}
}
