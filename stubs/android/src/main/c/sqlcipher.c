/*
 * Stand-in for SQLCipher's native library (libsqlcipher.so), which does not exist for this JVM.
 * It holds no code: it only lets EsseDatabaseFactory's System.loadLibrary("sqlcipher") succeed.
 * The database itself opens through androidx.sqlite (see SupportOpenHelperFactory in this
 * module). See README, "Stand-ins".
 */
const char esse_sqlcipher_stand_in[] = "libsqlcipher stand-in";
