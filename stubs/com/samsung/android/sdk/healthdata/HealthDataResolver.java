/*
 * Answers each read request at once from SamsungHealthApp's in-process store. The filter tree (eq,
 * greaterThanEquals, lessThanEquals, and) is checked against each row, comparing as doubles when
 * both sides are numbers and as strings otherwise, and a row that lacks the property fails. The
 * cursor is wrapped in a HealthResultHolder that posts it on the given handler, or on the store's
 * when none is given, and read throws until connectService has connected.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.os.Handler;

import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;

import java.util.Map;

/**
 * STAND-IN for the Samsung Health SDK's data resolver: read requests (data type, properties,
 * filter) answered from the Samsung Health app stand-in's store, filter applied, as a cursor with
 * the asked properties as columns. The result comes on the handler's looper, or on the store's.
 */
public class HealthDataResolver {

    /** Conditions on a record's properties. */
    public static class Filter {
        private final String property;
        private final Comparable<?> value;
        private final int op; // 0 eq, 1 >=, 2 <=, 3 and
        private final Filter[] filters;

        private Filter(String property, Comparable<?> value, int op, Filter[] filters) {
            this.property = property;
            this.value = value;
            this.op = op;
            this.filters = filters;
        }

        public static <T extends Comparable<T>> Filter eq(String property, T value) {
            return new Filter(property, value, 0, null);
        }

        public static <T extends Comparable<T>> Filter greaterThanEquals(String property, T value) {
            return new Filter(property, value, 1, null);
        }

        public static <T extends Comparable<T>> Filter lessThanEquals(String property, T value) {
            return new Filter(property, value, 2, null);
        }

        public static Filter and(Filter filter, Filter... filters) {
            Filter[] all = new Filter[filters.length + 1];
            all[0] = filter;
            System.arraycopy(filters, 0, all, 1, filters.length);
            return new Filter(null, null, 3, all);
        }

        boolean accepts(Map<String, Object> row) {
            if (op == 3) {
                for (Filter f : filters) if (!f.accepts(row)) return false;
                return true;
            }
            Object v = row.get(property);
            if (v == null) return false;
            int c = v instanceof Number && value instanceof Number
                    ? Double.compare(((Number) v).doubleValue(), ((Number) value).doubleValue())
                    : String.valueOf(v).compareTo(String.valueOf(value));
            return op == 0 ? c == 0 : op == 1 ? c >= 0 : c <= 0;
        }
    }

    public interface ReadRequest {
        class Builder {
            private String dataType;
            private String[] properties;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public ReadRequest build() {
                if (dataType == null) throw new IllegalStateException("No data type");
                return new ReadRequestImpl(dataType, properties, filter);
            }
        }
    }

    public static class ReadResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }

        public void close() {
            cursor.close();
        }
    }

    private final HealthDataStore store;
    private final Handler handler;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (!store.isConnected()) throw new IllegalStateException("not connected");
        ReadRequestImpl r = (ReadRequestImpl) request;
        ReadResult result = new ReadResult(SamsungHealthApp.query(r.getDataType(), r.getProperties(), (Filter) r.getFilter()));
        return new HealthResultHolder<>(handler != null ? handler : store.getHandler(), result);
    }
}
