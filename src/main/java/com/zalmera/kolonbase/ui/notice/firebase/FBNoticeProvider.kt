package com.zalmera.kolonbase.ui.notice.firebase

/**
 * The notice source on Firebase hosting (KolonCore.gFBHostingUrl). KolonCore keeps a slot for it;
 * the notices themselves come from the notice servers (CheckNormalNotice, CheckAzureNotice).
 */
class FBNoticeProvider
