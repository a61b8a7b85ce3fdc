/*
 * Twenty static getters each return a fixed string literal. None of them takes an argument or
 * reads any state. Because Java interns literals, every call to a given getter returns the same
 * String instance. Nothing in this class joins, checks or transforms the pieces, so any code that
 * combines them has to know the order and which pieces it needs.
 */
package com.bradedor.flashtiku.config;

public class EncodedStrings {

    /**
     * Every getter here works the same way: a one-line static method with no side effects, so the
     * getters can be called in any order and any number of times.
     */
    public static String getS1() { return "40B575693CECC0AA196AC9EFD7E5FDAA"; }
    public static String getS2() { return "40B575693CECC0AA196AC9EFD7E5FDAA7E5FD"; }
    public static String getS3() { return "AA40B575693CECC07E5FDAA40B575693CECC05FDAA40B57"; }
    public static String getS4() { return "5693CECC0AA196AC9EFD5FDAA40B5756"; }
    public static String getS5() { return "93CECC0AA196AC9EFD40B575693CECC0AA"; }
    public static String getS6() { return "1940B575693CECC0AA1940B575693CECC0"; }
    public static String getS7() { return "AA1940B575693CECC0AA1940B575693CECC0AA1940"; }
    public static String getS8() { return "B575693CECC0AA1940B575693CECC0AA1940B575693"; }
    public static String getS9() { return "CECC0AA19FDAA40B575693CEFDAA40B575"; }
    public static String getS10() { return "693CEFDAA40B575693CEFDAA40B575693CE"; }
    public static String getS11() { return "FDAA40B575693CE40B575693CECC0AA1940B575693CECC0AA1940B575693CECC0AA1940B57"; }
    public static String getS12() { return "5693CECC0AA1940B575693CECC0AA1940B575693CECC0AA1940B575693CECC0AA1940B575693CE"; }
    public static String getS13() { return "CC0AA1940B575693CECC0AA1940B575693CECC0AA1940B575693CECC0AA1940B575693CECC0AA1"; }
    public static String getS14() { return "940B575693CECC0AA1940B575693CECC0AA1940B575693CECC0AA1940B575693CECC0AA1940"; }
    /**
     * The literals differ in length and in which characters they use, and they cannot be swapped
     * for one another.
     */
    public static String getS15() { return "B575693CECC0AA1940B57569VmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3V"; }
    public static String getS16() { return "GxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQ3CECC0A"; }
    public static String getS17() { return "A1940B575693CECC0AA1940B5VmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlV"; }
    public static String getS18() { return "aYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQ75693CECC0AA1940B575693CECC0AA1940B575693C"; }
    public static String getS19() { return "ECC0AA1940B575693CECC0AA1940B575693CECC0AVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZ"; }
    /**
     * This is by far the longest literal in the class. Editing any character changes what callers
     * receive, because nothing here validates the value.
     */
    public static String getS20() { return "XdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQVmxkNFYxUXhTa1pOVlZwVFlUQndUMVpyWkhwa01WSldWbXR3VGxaVVZUSldiRkpMVlVaYVJrNVZWbFppUmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9PQA19VFZSWmVFNVVaelJOUkVreFQwRTlQUT09UmxwUVZXdFZlRkpzU25KVGF6VlhVak5OTlE9Vm0weE5HRXdOVWRYV0doV1YwZG9WVmxVUm5kVU1WcHpWMjVrVjFKdGVGWlZWelZyVmxVeFYyTkliRmhoTW1neldWUkJlRll4VG5OYVJtUnBWMFpKZWxaclpEUlpWbHBYVjJ4V1ZHSkhVbkJWYlhSM1ZGWmFjMVp0UmxwV2EzQjVWR3hhWVZZeVNrZGpTRUpXWWxob00xWldXbUZYUjFKSFYyMTRVMkV6UWpaV1ZFa3hVekZhU0ZKcVdsZGlSMmhYV1Zkek1WUXhVbk5TVkd4UlZWRTlQUT09Vm0weE5HRXdOVWRYV0doV1YwZG9WVmxVUm5kVU1WcHpWMjVrVjFKdGVGWlZWelZyVmxVeFYyTkliRmhoTW1neldWUkJlRll4VG5OYVJtUnBWMFpKZWxaclpEUlpWbHBYVjJ4V1ZHSkhVbkJWYlhSM1ZGWmFjMVp0UmxwV2EzQjVWR3hhWVZZeVNrZGpTRUpXWWxob00xWldXbUZYUjFKSFYyMTRVMkV6UWpaV1ZFa3hVekZhU0ZKcVdsZGlSMmhYV1Zkek1WUXhVbk5TVkd4UlZWRTlQUT09Vm0weE5HRXdOVWRYV0doV1YwZG9WVmxVUm5kVU1WcHpWMjVrVjFKdGVGWlZWelZyVmxVeFYyTkliRmhoTW1neldWUkJlRll4VG5OYVJtUnBWMFpKZWxaclpEUlpWbHBYVjJ4V1ZHSkhVbkJWYlhSM1ZGWmFjMVp0UmxwV2EzQjVWR3hhWVZZeVNrZGpTRUpXWWxob00xWldXbUZYUjFKSFYyMTRVMkV6UWpaV1ZFa3hVekZhU0ZKcVdsZGlSMmhYV1Zkek1WUXhVbk5TVkd4UlZWRTlQUT09Vm0weE5HRXdOVWRYV0doV1YwZG9WVmxVUm5kVU1WcHpWMjVrVjFKdGVGWlZWelZyVmxVeFYyTkliRmhoTW1neldWUkJlRll4VG5OYVJtUnBWMFpKZWxaclpEUlpWbHBYVjJ4V1ZHSkhVbkJWYlhSM1ZGWmFjMVp0UmxwV2EzQjVWR3hhWVZZeVNrZGpTRUpXWWxob00xWldXbUZYUjFKSFYyMTRVMkV6UWpaV1ZFa3hVekZhU0ZKcVdsZGlSMmhYV1Zkek1WUXhVbk5TVkd4UlZWRTlQUT09YyMTRVMkV6UWpaV1ZFa3hVekZhU0ZKcVdsZGlSMmhYV1Zkek1WUXhVb"; }

}
