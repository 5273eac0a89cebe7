/*
 * Lists StickerPack entries in a RecyclerView, showing each pack's name and the image of its first
 * sticker. Clicks are not resolved here. Each holder passes its current adapter position to the
 * OnStickerClickListener given at construction, and the caller looks the pack up in its own list.
 * Item ids are plain positions, so an id does not follow a pack when the list is reordered.
 */
package app.sticker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.StickerPack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.StickerViewHolder> {
    private Context context;
    /**
     * Read directly on every bind and count, so the caller's list and this adapter always see the
     * same data.
     */
    private ArrayList<StickerPack> stickerPacks;
    private OnStickerClickListener listener;

    public StickerPackAdapter(Context context, ArrayList<StickerPack> stickerPacks, OnStickerClickListener listener) {
        this.context = context;
        this.stickerPacks = stickerPacks;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        holder.bindSticker(stickerPacks.get(position));
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sticker,parent,false);

        return new StickerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.rv_sticker_name);
            imageView = itemView.findViewById(R.id.sticker_one);

            // Registered once per holder rather than on every bind, so the position is read when
            // the click happens and stays right after rows are recycled.
            itemView.setOnClickListener(this::handleClick);
        }

        /**
         * Each pack must hold at least one sticker, because an empty sticker list makes the get(0)
         * preview lookup throw.
         */
        @SuppressLint("CheckResult")
        private void bindSticker(
            StickerPack stickerPack
        ) {

            nameView.setText(stickerPack.name);

            // The first sticker of the pack serves as its preview image
            Glide.with(context)
                .load(stickerPack.getStickers().get(0).imageFileNameLink)
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        }

        private void handleClick(View v) {
            // While an adapter update is pending, getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1), and that value reaches the listener unchanged.
            listener.onStickerClick(getAdapterPosition());
        }
    }
}
