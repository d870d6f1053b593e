package com.lorrevia.cxiao.ui.fragment;

/**
 * Publishes a feed of the app type the group chooser passes (1015): text and images to the groups
 * picked under "send to", as a share is published.
 */
public class PublishToGroupFragment extends PublishShareFragment {
}
