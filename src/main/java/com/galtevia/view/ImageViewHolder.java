/*
 * Holds one MyImageView; the byte constructor ignores its byte and delegates.
 */
package com.galtevia.view;

final class ImageViewHolder
{
  final MyImageView imageView;

  private ImageViewHolder(MyImageView imageView)
  {
    this.imageView = imageView;
  }

  ImageViewHolder(MyImageView imageView, byte unused) {
    this(imageView);
  }
}
