package com.dravilix.photonamewallpaper.crop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

/**
 * This interface defines a list of images.
 */
public interface IImageList extends Parcelable {
    /**
     * Opens the image list using the given content resolver.
     * 
     * @param cr
     *            the content resolver to read from
     */
    public void open(ContentResolver cr);

    /**
     * Close the image list. It is not usable after this call.
     */
    public void close();

    /**
     * Release unneeded resources associated with this image list. It may or may
     * not be usable after this call
     */
    public void deactivate();

    /**
     * Returns whether the image list is empty.
     * 
     * @return boolean. True if this list has no images.
     */
    public boolean isEmpty();

    /**
     * Returns the number of images in the list.
     * 
     * @return the number of images in the list.
     */
    public int getCount();

    /**
     * Returns the index of the given image in the list.
     * 
     * @return the index of the image in the list.
     */
    public int getImageIndex(IImage image);

    /**
     * Returns the IImage at 'index' in the list.
     * 
     * @return the IImage
     */
    public IImage getImageAt(int index);

    /**
     * Returns the IImage of the given uri.
     * 
     * @return the IImage
     */
    public IImage getImageForUri(Uri uri);

    /**
     * Removes an image from the list and the underlying store.
     * 
     * @param index
     *            the index of the image to remove
     * @return true if the removal succeeded
     */
    public boolean removeImageAt(int index);

    /**
     * Removes an image from the list and the underlying store.
     * 
     * @param image
     *            the image to remove
     * @return true if the removal succeeded
     */
    public boolean removeImage(IImage image);

    /**
     * Checks the thumbnail at index. If it is missing or old, it will be
     * recreated.
     * 
     * @param index
     *            the index of the image
     * @throws IOException
     *             if the thumbnail cannot be checked or recreated
     */
    public void checkThumbnail(int index) throws IOException;

    /**
     * Implementations define what the keys and values of this map hold. This interface names
     * neither the keys nor the values, so callers should not assume a particular meaning.
     */
    public HashMap<String, String> getBucketIds();
}
