package com.brirenix.hanju.model.utils;

import com.brirenix.hanju.model.bean.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post or report, in the order they were picked; handed between the
 * picking, preview and editing pages as an intent extra.
 */
public class PhotoSelectModel implements Serializable {

    /**
     * Passing the model as an extra serializes these items along with it.
     */
    private final ArrayList<PhotoInfo> selectedList = new ArrayList<>();

    public int getSelectCount() {
        return selectedList.size();
    }

    public List<PhotoInfo> getSelectedList() {
        // This is the live list, not a copy; changes made through it change the selection.
        return selectedList;
    }

    public void add(String path) {
        // Null paths and duplicates are ignored, so each path appears at most once.
        if (path == null || containsPath(path)) {
            return;
        }
        PhotoInfo info = new PhotoInfo();
        info.path = path;
        selectedList.add(info);
    }

    public void remove(String path) {
        // Removing a path that is not picked does nothing.
        int index = indexOf(path);
        if (index >= 0) {
            selectedList.remove(index);
        }
    }

    public boolean containsPath(String path) {
        return indexOf(path) >= 0;
    }

    /**
     * Position of the path among the picked pictures, -1 when it is not picked.
     */
    public int indexOf(String path) {
        for (int i = 0; i < selectedList.size(); i++) {
            // Entries with a null path are skipped, so a null argument never matches.
            if (selectedList.get(i).path != null && selectedList.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<String> selectedPaths() {
        // Returns a new list on each call, in pick order.
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoInfo info : selectedList) {
            paths.add(info.path);
        }
        return paths;
    }

    /**
     * The last picked picture's path, where the picture grid opens; null when none is picked.
     */
    public String currentPath() {
        return selectedList.isEmpty() ? null : selectedList.get(selectedList.size() - 1).path;
    }

    public void copyFrom(PhotoSelectModel other) {
        // Cleared first, so copying from null empties the selection. The PhotoInfo objects are
        // shared with other, not copied.
        selectedList.clear();
        if (other != null) {
            selectedList.addAll(other.selectedList);
        }
    }
}
