// Stand-in for the maker's HalaAnalytic library (not served by any registry reached here):
// the listener of the local asset server.
package com.hala.halaanalytic;

public interface LocalListenner {
    void onStart(int port);

    void onStop();
}
