// Stand-in for the Baidu MKSuggestionResult (only a parameter type of MKSearchListener here).
package com.baidu.mapapi;

public class MKSuggestionResult {
}
