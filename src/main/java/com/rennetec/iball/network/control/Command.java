/*
 * Describes one unit of work as a value built through CommandBuilder. The builder collects an
 * action, type, tag, arguments, an optional Producer and a result. build() fills in a default type
 * and a string key, then copies everything into a Command. The default key is derived from type,
 * action, tag and arguments, so equal inputs give equal keys. Commands sort by their mutable order
 * field through compareTo.
 */
package com.rennetec.iball.network.control;

/**
 * ball中使用的命令
 */
public class Command implements Comparable {
    /**
     * 命令的类型.该类型标记了命令的操作类型到底是获取网络数据还是拉取本地
     */
    public enum Type {
        /**
         * 拉取本地数据
         */
        LOCAL,
        /**
         * 拉取服务器数据
         */
        SERVER,
        /**
         * 执行同步命令
         */
        SYNC,
        /**
         * 执行自定义命令
         */
        CUSTOM
    }

    /**
     * 自定义命令的执行接口.
     */
    public static interface Producer {
        /**
         * Computes the result of a CUSTOM command; build() forces the type to CUSTOM whenever a
         * Producer is set.
         */
        Object produce();
    }

    public static class CommandBuilder {
        private Action action;
        private String key;
        private Object tag;
        private Object[] args;
        private Type type;
        private Object result;
        private Producer supplier;
        /**
         * Commands notify the listeners unless the builder turns this off.
         */
        private boolean notifying = true;

        public CommandBuilder() {
        }

        public CommandBuilder setAction(final Action action) {
            this.action = action;
            return this;
        }

        public CommandBuilder setTag(final Object tag) {
            this.tag = tag;
            return this;
        }

        public CommandBuilder setType(final Type type) {
            this.type = type;
            return this;
        }

        public CommandBuilder setNotifying(final boolean notifying) {
            this.notifying = notifying;
            return this;
        }

        /**
         * When an existing array is passed it is stored by reference, so later changes to it show
         * in Command.args but not in a key that was already built.
         */
        public CommandBuilder setArgs(final Object... args) {
            this.args = args;
            return this;
        }

        public CommandBuilder setResult(final Object result) {
            this.result = result;
            return this;
        }

        public CommandBuilder setSupplier(final Producer supplier) {
            this.supplier = supplier;
            return this;
        }

        public CommandBuilder setKey(final String key) {
            this.key = key;
            return this;
        }

        /**
         * A supplier overrides an explicit type, so setType(SERVER) plus a supplier still yields
         * CUSTOM. Example: action LOGIN, no type, tag 5 and args ("a", null) give type SYNC and
         * key 'SYNC::LOGIN@5#a NULL ', with a trailing space. build() writes the resolved type and
         * key back into the builder, so a later build() keeps that key even if setters change.
         */
        public Command build() {
            if (supplier != null) {
                // 如果有设定执行接口，类型必定为CUSTOM
                type = Type.CUSTOM;
            } else if (type == null) {
                // 如果没有指定类型，则默认为SYNC
                type = Type.SYNC;
            }
            if (key == null) {
                // key没有指定则使用默认的key
                if (action != null) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(type.name()).append("::").append(action.name());
                    if (tag != null) {
                        sb.append("@").append(tag);
                    }
                    // A null or empty args array adds nothing, so both give the same key.
                    if (args != null && args.length > 0) {
                        sb.append("#");
                        for (final Object arg : args) {
                            sb.append(arg == null ? "NULL" : arg.toString()).append(" ");
                        }
                    }
                    key = sb.toString();
                } else {
                    // Every command built with neither an action nor a key shares this key.
                    key = "NULL";
                }
            }
            return new Command(this);
        }
    }

    private Command(final CommandBuilder b) {
        action = b.action;
        key = b.key;
        tag = b.tag;
        args = b.args;
        type = b.type;
        result = b.result;
        notifying = b.notifying;
        this.supplier = b.supplier;
    }

    /**
     * 本命令的执行顺序,默认为0。值越小排序越靠前
     */
    public int order;

    public final Action action;
    public final String key;
    public final Object tag;
    public final Type type;
    public final Object[] args;
    public Object result;
    public final boolean notifying;
    public Producer supplier;

    /**
     * 比较执行顺序
     *
     * @param another 比较对象
     * @return 顺序相等返回0；顺序在前返回负值；顺序在后返回正值
     */
    public int compareOrder(final Command another) {
        // Returns the plain difference, so orders 2 and 5 give -3; callers should rely only on the
        // sign.
        return order - another.order;
    }

    @Override
    public int compareTo(final Object another) {
        // Comparable is raw here, so a non-Command argument throws ClassCastException.
        return compareOrder((Command) another);
    }


}
