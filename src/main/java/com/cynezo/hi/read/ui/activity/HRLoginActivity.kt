package com.cynezo.hi.read.ui.activity

import android.app.Activity

// SKELETON (lead): replaced by the issue that writes this screen
class HRLoginActivity : Activity()
