// Stand-in for the consent SDK's request parameters, made by its Builder.
package unnamed;

public class ConsentRequestParams {
    private final boolean underAgeTag;

    private ConsentRequestParams(boolean underAgeTag) {
        this.underAgeTag = underAgeTag;
    }

    public static class Builder {
        private boolean underAgeTag;

        public Builder setUnderAgeTag(boolean underAgeTag) {
            this.underAgeTag = underAgeTag;
            return this;
        }

        public ConsentRequestParams build() {
            return new ConsentRequestParams(underAgeTag);
        }
    }
}
