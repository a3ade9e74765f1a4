module Importmap
  class Map
    def pin(name, to: nil, preload: true)
    end

    def pin_all_from(dir, under: nil, to: nil, preload: true)
    end
  end
end
