shop = Shop.new("corner")
shop.add(1, "a")
shop.add("code")
shop.each_item { |item, index| item }
shop.configure { port }
