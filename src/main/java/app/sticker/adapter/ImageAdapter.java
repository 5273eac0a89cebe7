/*
 * Shows a list of Sticker images in a RecyclerView, with one list_item_image row per sticker.
 * Binding loads the sticker's imageFileNameLink through Glide, with a placeholder and full disk
 * caching. When the adapter is built with dimmed set, every bound image is drawn faint and tinted
 * white.
 */
package app.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.RalnoDor.KumpulanStickerLucuKeren.R;
import com.RalnoDor.KumpulanStickerLucuKeren.model.Sticker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

	/**
	 * The list is kept by reference, so any change made to it elsewhere must be followed by a
	 * RecyclerView notify call.
	 */
	List<Sticker> stickers;
	/**
	 * The constructor always replaces this default, and the value must not be null because
	 * bindImage unboxes it.
	 */
	Boolean dimmed = true;

	public ImageAdapter(List<Sticker> stickers, Boolean dimmed) {
		this.stickers = stickers;
		this.dimmed = dimmed;
	}


	@Override
	public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
		Sticker sticker = stickers.get(position);
		holder.bindImage(sticker.imageFileNameLink);
	}

	@NonNull
	@Override
	public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
		.inflate(R.layout.list_item_image,parent,false);

		return new ImageViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return stickers.size();
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		public ImageViewHolder(@NonNull View itemView) {
			super(itemView);

			imageView = itemView.findViewById(R.id.sticker_one);
		}

		private void bindImage(String imageLink) {

			Glide.with(itemView.getContext())
				.load(imageLink)
				.placeholder(R.drawable.placeholder)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);

			if (dimmed) {
				// An alpha of 30 out of 255 leaves the image at about 12% opacity, and the white
				// filter then washes out its colours.
				imageView.setImageAlpha(30);
				imageView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.white));
			}
		}
	}
}
