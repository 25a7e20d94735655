// Stand-in for the support library's MediaRouteSelector (mediarouter-v7): the route categories a
// MediaRouter callback is added for.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

    final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public static final class Builder {

        private final List<String> controlCategories = new ArrayList<>();

        /**
         * A null category is added here, unlike the support library, which throws
         * IllegalArgumentException.
         */
        public Builder addControlCategory(String category) {
            if (!controlCategories.contains(category)) {
                controlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
