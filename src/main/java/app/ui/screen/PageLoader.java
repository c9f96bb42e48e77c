/*
 * Keeps a static, capped registry of page loaders. Each loader holds a StyleInfo built from a
 * request and renamed to a capture directory, plus its own ViewHistory for the form, merged from a
 * given pipeline. The static lookups go through each loader, each page in its pipeline and each
 * element on that page to find a loader by name, test whether an element is held, or splice in
 * replacement elements. stopAll refreshes every pipeline and empties the registry, and
 * isReloadEnabled reads the "ReloadMaster" setting once and caches it.
 */
package app.ui.screen;

import app.formula.ObjectList;
import app.formula.TextUtil2;
import app.sheet.Element;
import app.sheet.ElementList;
import app.sheet.PageElement;
import app.sheet.ViewHistory;
import app.sheet2.StyleInfo;
import app.settings.AppSettings;

public class PageLoader {

    public StyleInfo request;
    public ViewHistory pipeline = null;

    /**
     * maxLoaders starts at 0, and while it stays 0 the size check in startLoad always returns
     * early, so no loader registers.
     */
    public static int maxLoaders;
    /**
     * -1 means the setting has not been read yet; after the first read the value is reused for the
     * life of the process.
     */
    static int reloadState = -1;
    static ObjectList loaders = new ObjectList();


    public static void startLoad(FormView form, String captureDir, StyleInfo request, ViewHistory pipeline) {
        // The check uses >=, so at most maxLoaders loaders can register, e.g. maxLoaders 3 allows sizes
        // 0 to 2 to add, ending at 3.
        if (loaders.size() >= maxLoaders) {
            return;
        }
        PageLoader loader = new PageLoader();
        loader.request = new StyleInfo(request);
        // The capture directory becomes the loader's name, which findByName later matches.
        loader.request.name = captureDir;
        loader.pipeline = new ViewHistory(form);
        // The new history is cleared before merging, so it holds only what mergeFrom brings in
        // from the caller's pipeline.
        loader.pipeline.clearViews();
        loader.pipeline.mergeFrom(pipeline, true, false);
        loaders.addAndGetIndex(loader);
    }

    /**
     * Replaces oldEle in the first page holding it with newElements, at the same position. Returns false
     * when no page holds it.
     */
    public static boolean replaceElement(Element oldEle, ElementList newElements) {
        // The search order is loader, then page, then element, and only the first match is
        // replaced; e.g. [a, b, old, c] with three new elements becomes [a, b, n1, n2, n3, c].
        for (int i = 0; i < loaders.count(); i++) {
            PageLoader loader = (PageLoader) loaders.getItem(i);
            if (loader == null)
                continue;
            ObjectList pvList = loader.pipeline.getViews();
            for (int j = 0; j < pvList.count(); j++) {
                PageElement pe = (PageElement) pvList.getItem(j);
                if (pe == null)
                    continue;
                ObjectList eles = pe.getElements();
                for (int k = 0; k < eles.count(); k++) {
                    if (eles.getItem(k).equals(oldEle)) {
                        eles.removeAt(k);
                        eles.insertAll(k, newElements.toObjectArray());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The name comparison ignores case, and the first loader registered with a matching name is
     * returned.
     */
    public static PageLoader findByName(String name) {
        int i;
        for (i = 0; i < loaders.count(); i++) {
            PageLoader loader = (PageLoader) loaders.getItem(i);
            if (loader == null)
                continue;
            if (TextUtil2.compareIgnoreCase(loader.request.name, name) == 0) {
                return loader;
            }
        }
        return null;
    }

    /**
     * Uses the same traversal and equals test as replaceElement, but changes nothing.
     */
    public static boolean containsElement(Element ele) {
        for (int i = 0; i < loaders.count(); i++) {
            PageLoader loader = (PageLoader) loaders.getItem(i);
            if (loader == null)
                continue;
            ObjectList pvList = loader.pipeline.getViews();
            for (int j = 0; j < pvList.count(); j++) {
                PageElement pe = (PageElement) pvList.getItem(j);
                if (pe == null)
                    continue;
                ObjectList eles = pe.getElements();
                for (int k = 0; k < eles.count(); k++) {
                    if (eles.getItem(k).equals(ele)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isReloadEnabled() {
        if (reloadState < 0) {
            reloadState = AppSettings.readIntSetting("ReloadMaster");
        }
        return (reloadState != 0);
    }

    public static void stopAll() {
        if (loaders == null)
            return;
        for (int i = 0; i < loaders.count(); i++) {
            PageLoader loader = (PageLoader) loaders.getItem(i);
            if (loader == null)
                continue;
            // Each pipeline is refreshed before the registry is cleared, so no loader is dropped
            // while its pages are stale.
            loader.pipeline.refreshAll();
        }
        loaders.clearAll();
    }
}
