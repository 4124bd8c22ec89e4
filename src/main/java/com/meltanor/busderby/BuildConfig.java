package com.meltanor.busderby;

public final class BuildConfig {
}
