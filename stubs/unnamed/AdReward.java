// Stand-in for the reward item that a rewarded ad of the ads SDK pays.
package unnamed;

public class AdReward {
}
