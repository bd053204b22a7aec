package com.callalin.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NXCollectionsUtil {
    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @NonNull
    public static <T> List<T> getOrEmptyList(@Nullable List<T> list) {
        return list != null ? list : new ArrayList<>();
    }

    @NonNull
    public static <T> Set<T> getOrEmptySet(@Nullable Collection<T> collection) {
        return collection != null ? new HashSet<>(collection) : new HashSet<>();
    }
}
