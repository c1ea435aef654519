// Stand-in for Firebase App Indexing (Indexable): the index service is not served by any registry
// here. One entry of the app's index; an entry needs a name and a URL. getName() and getUrl() let
// a test read it.
package com.google.firebase.appindexing;

public interface Indexable {
    String getName();

    String getUrl();

    class Builder {
        private String name;
        private String url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Indexable build() {
            if (name == null || url == null) {
                throw new IllegalStateException("An indexable needs a name and a URL");
            }
            final String builtName = name;
            final String builtUrl = url;
            return new Indexable() {
                @Override
                public String getName() {
                    return builtName;
                }

                @Override
                public String getUrl() {
                    return builtUrl;
                }
            };
        }
    }
}
