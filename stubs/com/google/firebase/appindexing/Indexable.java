// Stand-in for Firebase App Indexing (Indexable): the index service is not served by any registry
// here. One entry of the app's index; getName() lets a test read it.
package com.google.firebase.appindexing;

public interface Indexable {
    String getName();

    class Builder {
        private String name;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Indexable build() {
            final String builtName = name;
            return new Indexable() {
                @Override
                public String getName() {
                    return builtName;
                }
            };
        }
    }
}
