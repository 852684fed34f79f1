// Stand-in for the consent SDK's request parameters, made by its Builder; with no consent form here,
// nothing reads them.
package unnamed;

public class ConsentRequestParams {
    public static class Builder {
        public Builder setUnderAgeTag(boolean underAgeTag) {
            return this;
        }

        public ConsentRequestParams build() {
            return new ConsentRequestParams();
        }
    }
}
