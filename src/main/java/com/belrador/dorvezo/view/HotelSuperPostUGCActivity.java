package com.belrador.dorvezo.view;

/**
 * The screen of a post started from a hotel page. HotelOTAPageActivity closes every open one once
 * the post has been sent ("notification_post_ugc_type" 1); nothing in this version opens it.
 */
public class HotelSuperPostUGCActivity extends BaseActivity {
}
