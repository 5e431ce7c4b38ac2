// Stand-in for the Branch SDK's error (not served).
package io.branch.referral;

public class BranchError {
}
