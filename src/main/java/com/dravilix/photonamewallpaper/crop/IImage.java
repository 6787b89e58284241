package com.dravilix.photonamewallpaper.crop;

/**
 * An image of an IImageList. The list only names this type; nothing calls a member of it.
 */
public interface IImage {
}
