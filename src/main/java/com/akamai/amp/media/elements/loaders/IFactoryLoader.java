/*
 * The contract every stream loader implements, so that MediaFactory can test a resource against it
 * and attach it.
 */
package com.akamai.amp.media.elements.loaders;

import com.akamai.amp.media.elements.MediaResource;

public interface IFactoryLoader {
    boolean canHandle(MediaResource url);
    int getDefaultMode();
    String getExtension();
    String getTypeName();
}
