// Stand-in for AdMob's RequestConfiguration (com.google.android.gms:play-services-ads): holds the values it is given.
package com.google.android.gms.ads;

import java.util.List;

/**
 * Stored values can be read back only through toBuilder in this stub, unlike AdMob, whose
 * configuration also has getters such as getMaxAdContentRating.
 */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    final List<String> testDeviceIds;
    final int tagForChild;
    final String maxAdContentRating;

    RequestConfiguration(Builder b) {
        testDeviceIds = b.testDeviceIds;
        tagForChild = b.tagForChild;
        maxAdContentRating = b.maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setTestDeviceIds(testDeviceIds)
                .setTagForChildDirectedTreatment(tagForChild).setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {
        List<String> testDeviceIds;
        int tagForChild = -1;
        String maxAdContentRating = "";

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = ids;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChild = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
