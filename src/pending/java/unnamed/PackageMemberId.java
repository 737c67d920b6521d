/*
 * Identifies a member by package and name. Equality compares both through HJ.d, hashing combines
 * both, and toString appends the name after a '/' to a path built from the package.
 */
package unnamed;

public final class PackageMemberId {
   public final nB packageName;
   public final Identifier name;

   static {
      nB.j(RootPackages.ROOT);
   }

   public PackageMemberId(nB packageName, Identifier name) {
      // The constructor checks only the package this way; name is stored as given.
      HJ.l(packageName, "packageName");
      this.packageName = packageName;
      this.name = name;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof PackageMemberId)) {
         return false;
      }
      PackageMemberId other = (PackageMemberId) o;
      if (!HJ.d(this.packageName, other.packageName)) {
         return false;
      }
      if (!HJ.d(null, null)) {
         return false;
      }
      if (!HJ.d(this.name, other.name)) {
         return false;
      }
      if (!HJ.d(null, null)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // 961 is 31 times 31. For example, a package hash of 2 and a name hash of 3 give (3 + 1922)
      // * 31 = 59675. A null name would throw here.
      int result = this.packageName.hashCode() * 961;
      return (this.name.hashCode() + result) * 31;
   }

   @Override
   public final String toString() {
      String path = vg0.d0(this.packageName.b(), '.', '/') + "/" + this.name;
      HJ.k(path, "toString(...)");
      return path;
   }
}
