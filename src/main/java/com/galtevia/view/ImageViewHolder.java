package com.galtevia.view;

/**
 * Holds one MyImageView; the byte parameter is unused and only selects this constructor.
 */
final class ImageViewHolder
{
  final MyImageView imageView;

  private ImageViewHolder(MyImageView paramAsyncImageView)
  {
    this.imageView = paramAsyncImageView;
  }

  ImageViewHolder(MyImageView paramAsyncImageView, byte paramByte) {
    this(paramAsyncImageView);
  }
}
