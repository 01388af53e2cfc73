// Stand-in for the Play Billing client's QueryProductDetailsParams (com.android.billingclient:billing).
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        List<Product> products;

        public Builder setProductList(List<Product> list) {
            products = list;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static class Product {
        final String productId;

        Product(String productId) {
            this.productId = productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            String productId;

            public Builder setProductId(String id) {
                productId = id;
                return this;
            }

            /**
             * The type is dropped here; the real Product keeps it for the query.
             */
            public Builder setProductType(String type) {
                return this;
            }

            public Product build() {
                return new Product(productId);
            }
        }
    }
}
