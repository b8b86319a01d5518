package com.belrador.dorvezo.view;

/**
 * The container screen of the post flow. HotelOTAPageActivity closes every open one once the post
 * has been sent ("notification_post_ugc_type" 1); nothing in this version opens it.
 */
public class PostContainerActivity extends BaseActivity {
}
